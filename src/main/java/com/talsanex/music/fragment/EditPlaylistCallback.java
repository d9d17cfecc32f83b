package com.talsanex.music.fragment;

import unnamed.ActionCallback;

/**
 * Runs after the playlist dialog's action and only redraws the list.
 */
class EditPlaylistCallback implements ActionCallback {
    final FragmentPlaylist playlist;

    EditPlaylistCallback(FragmentPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onAction() {
        playlist.notifyData();
    }
}
