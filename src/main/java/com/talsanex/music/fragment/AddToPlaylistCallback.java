/*
 * Action handed to the add-to-playlist dialog; when run, it tells the activity to refresh its
 * playlist tab.
 */
package com.talsanex.music.fragment;

import unnamed.Action;

class AddToPlaylistCallback implements Action {
    final FragmentTracks tracks;

    AddToPlaylistCallback(FragmentTracks tracks) {
        this.tracks = tracks;
    }

    @Override
    public void run() {
        tracks.activity.refreshPlaylistTab();
    }
}
