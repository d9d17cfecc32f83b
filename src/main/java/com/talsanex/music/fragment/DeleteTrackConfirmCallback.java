package com.talsanex.music.fragment;

import unnamed.ActionCallback;

/**
 * Runs after confirmation and deletes whatever track is selected at that moment.
 */
class DeleteTrackConfirmCallback implements ActionCallback {
    final FragmentTracks tracks;

    DeleteTrackConfirmCallback(FragmentTracks tracks) {
        this.tracks = tracks;
    }

    @Override
    public void onAction() {
        tracks.activity.dataManager
            .deleteTrack(tracks.activity, tracks.selectedTrack,
                new TrackDeletedCallback(this));
    }
}
