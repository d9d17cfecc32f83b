/*
 * Handler for the floating button: it turns the swipe indicator on, runs the same refresh as a
 * pull and shows a loading toast. For types 10 and 11, onRefresh turns the indicator straight back
 * off.
 */
package com.talsanex.music.fragment;

import android.view.View;
import android.widget.Toast;

class TracksRefreshClickListener implements View.OnClickListener {
    final FragmentTracks tracks;

    TracksRefreshClickListener(FragmentTracks tracks) {
        this.tracks = tracks;
    }

    @Override
    public void onClick(View v) {
        tracks.swipeRefresh.setRefreshing(true);
        tracks.onRefresh();
        Toast.makeText(tracks.getActivity(), " Loading ...",
            Toast.LENGTH_SHORT).show();
    }
}
