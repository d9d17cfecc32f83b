/*
 * Loads the artist list in the background with the same TaskListener steps as the album loader:
 * show the spinner only while no adapter exists, then hand the result to populateArtists.
 */
package com.talsanex.music.fragment;

import android.view.View;

import java.util.ArrayList;

import unnamed.Album;
import unnamed.TaskListener;

class ArtistLoadCallback implements TaskListener {
    final FragmentArtist artist;
    final boolean loadMore;
    private ArrayList<Album> loadedArtists;

    ArtistLoadCallback(FragmentArtist artist, boolean loadMore) {
        this.artist = artist;
        this.loadMore = loadMore;

    }

    @Override
    public void onPreExecute() {
        artist.setProgressVisible(artist.adapter == null);
        artist.emptyView.setVisibility(View.GONE);
    }

    @Override
    public void doInBackground() {
        if (artist.type == 6) {

        } else if (artist.type == 7) {

        }
    }

    @Override
    public void onPostExecute() {
        // Stops both the spinner and the swipe-refresh indicator, and hides the footer only for a
        // load-more pass before populateArtists appends or replaces.
        artist.setProgressVisible(false);
        artist.swipeRefresh.setRefreshing(false);
        if (loadMore) {
            artist.hideFooterView();
        }
        artist.populateArtists(loadedArtists, loadMore);
    }
}
