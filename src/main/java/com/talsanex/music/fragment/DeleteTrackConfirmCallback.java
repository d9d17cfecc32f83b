/*
 * Confirmation action that deletes the fragment's selectedTrack, read when run rather than when
 * created, passing a TrackDeletedCallback to the data manager.
 */
package com.talsanex.music.fragment;

import unnamed.Action;

class DeleteTrackConfirmCallback implements Action {
    final FragmentTracks tracks;

    DeleteTrackConfirmCallback(FragmentTracks tracks) {
        this.tracks = tracks;
    }

    @Override
    public void run() {
        tracks.activity.dataManager
            .deleteTrack(tracks.activity, tracks.selectedTrack,
                new TrackDeletedCallback(this));
    }
}
