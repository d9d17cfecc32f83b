/*
 * Action given to the playlist dialog; when run, it redraws the playlist list through notifyData.
 */
package com.talsanex.music.fragment;

import unnamed.Action;

class EditPlaylistCallback implements Action {
    final FragmentPlaylist playlist;

    EditPlaylistCallback(FragmentPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void run() {
        playlist.notifyData();
    }
}
