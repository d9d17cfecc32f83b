/*
 * Runs after a track is removed from a playlist. It shows the no-result text when the playlist's
 * list is null or empty, redraws the track list and refreshes the playlist tab.
 */
package com.talsanex.music.fragment;

import android.view.View;

import java.util.ArrayList;

import unnamed.Playlist;
import unnamed.Track;
import unnamed.Action;

class RemoveFromPlaylistCallback implements Action {
    final FragmentTracks tracks;
    final Playlist playlist;

    RemoveFromPlaylistCallback(FragmentTracks tracks, Playlist playlist) {
        this.tracks = tracks;
        this.playlist = playlist;
    }

    @Override
    public void run() {
        // Reads the playlist captured when the menu item was chosen, not whatever the data manager
        // holds as current now.
        ArrayList<Track> tracks = playlist.getTracks();
        this.tracks.noResultText
            .setVisibility(tracks == null
                || tracks.size() <= 0 ? View.VISIBLE
                : View.GONE);
        if (this.tracks.adapter != null) {
            this.tracks.adapter.notifyDataSetChanged();
        }
        this.tracks.activity.refreshPlaylistTab();
    }
}
