/*
 * Runnable that calls setSelection with the stored position on FragmentPlayerListSongs's list
 * view, bringing that row into view.
 */
package com.talsanex.music.fragment;

class ScrollToPositionRunnable implements Runnable {
    final FragmentPlayerListSongs songs;
    final int position;

    ScrollToPositionRunnable(FragmentPlayerListSongs songs, int position) {
        this.songs = songs;
        this.position = position;
    }

    @Override
    public void run() {
        songs.listView.setSelection(position);
    }
}
