/*
 * Row callbacks for FragmentTracks. A menu press records the selected track and opens the popup. A
 * tap replaces the play queue with a shallow copy of the adapter's whole track list and plays the
 * tapped track.
 */
package com.talsanex.music.fragment;

import android.view.View;

import java.util.ArrayList;

import unnamed.OnTrackListener;
import unnamed.MusicPlayerManager;
import unnamed.Track;

class TracksItemListener implements OnTrackListener {
    final FragmentTracks tracks;

    TracksItemListener(FragmentTracks tracks) {
        this.tracks = tracks;
    }

    @Override
    public void onShowMenu(View anchorView, Track item) {
        tracks.selectedTrack = item;
        tracks.showPopupMenu(anchorView);
    }

    @Override
    public void onTrackClick(Track item) {
        MusicPlayerManager.getInstance()
            .setPlayQueue((ArrayList<Track>) tracks.adapter.getTracks().clone());
        tracks.activity.playTrack(item, true, true);
    }
}
