package com.talsanex.music.fragment;

import unnamed.ActionCallback;

/**
 * After a track is added, the playlist tab is refreshed so it reflects the change.
 */
class AddToPlaylistCallback implements ActionCallback {
    final FragmentTracks tracks;

    AddToPlaylistCallback(FragmentTracks tracks) {
        this.tracks = tracks;
    }

    @Override
    public void onAction() {
        tracks.activity.refreshPlaylistTab();
    }
}
