/*
 * Reaches the fragment's adapter, activity and hint text through the DeleteTrackConfirmCallback
 * that holds the fragment.
 */
package com.talsanex.music.fragment;

import android.view.View;

import com.talsanex.music.R;

import java.util.ArrayList;

import unnamed.Action;
import unnamed.Track;

/**
 * After a downloaded track is deleted: redraws the list, with the hint when none is left.
 */
class TrackDeletedCallback implements Action {
    final DeleteTrackConfirmCallback parent;

    TrackDeletedCallback(DeleteTrackConfirmCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        FragmentTracks tracks = parent.tracks;
        // The adapter can be null, and then only the hint check below runs.
        if (tracks.adapter != null) {
            tracks.adapter.notifyDataSetChanged();
        }
        ArrayList<Track> downloaded = tracks.activity.dataManager.getDownloadedTracks();
        // A null list counts as empty; this code only ever shows the hint and never hides it.
        if (downloaded == null || downloaded.isEmpty()) {
            tracks.noResultText.setText(R.string.info_downloaded_track);
            tracks.noResultText.setVisibility(View.VISIBLE);
        }
    }
}
