/*
 * Chooses the fetch by the fragment's type: feed, popular, search, the current category, or the
 * current playlist's own list. Any type with no fetch leaves the result null. A refreshed feed or
 * popular result is stored in the data manager, and a first or refreshed category result is stored
 * on the category. onPostExecute clears the indicators and passes the result to populateTracks,
 * which appends it when isLoadMore is set.
 */
package com.talsanex.music.fragment;

import android.view.View;

import java.util.ArrayList;

import unnamed.TrackApiClient;
import unnamed.Category;
import unnamed.Playlist;
import unnamed.Track;
import unnamed.TaskListener;

/**
 * Background track load for FragmentTracks: a refresh from offset 0, or the next page.
 */
class TracksLoadCallback implements TaskListener {
    /**
     * Set in doInBackground and read in onPostExecute; null when nothing was fetched.
     */
    private ArrayList<Track> loadedTracks;
    final FragmentTracks tracks;
    final boolean isRefresh;
    final boolean isLoadMore;

    TracksLoadCallback(FragmentTracks tracks, boolean isRefresh, boolean isLoadMore) {
        this.tracks = tracks;
        this.isRefresh = isRefresh;
        this.isLoadMore = isLoadMore;

    }

    @Override
    public void onPreExecute() {
        tracks.setProgressVisible(tracks.adapter == null);
        tracks.noResultText.setVisibility(View.GONE);
    }

    @Override
    public void doInBackground() {
        if (tracks.type == 1) {
            // A refresh requests offset 0 and page 0. Otherwise the offset is the
            // current list size, e.g. 40 tracks with page 3 give offset 40, page 3, 20 items.
            loadedTracks = TrackApiClient
                .fetchFeed(
                    "",
                    isRefresh ? 0 : tracks.tracks
                        .size(), 20, isRefresh ? 0
                        : tracks.page);
            // Only a refresh replaces the data manager's feed; pages loaded later are not stored
            // there.
            if (loadedTracks != null) {
                if (isRefresh) {
                    tracks.activity.dataManager
                        .setFeedTracks(loadedTracks);
                }
            }
        } else if (tracks.type == 2) {
            // Takes no offset or page: each request asks for 20 items with the "en" argument.
            loadedTracks = TrackApiClient.fetchPopular("",
                20, "en");
            if (loadedTracks != null) {
                if (isRefresh) {
                    tracks.activity.dataManager
                        .setPopularTracks(loadedTracks);
                }
            }
        } else if (tracks.type == 3) {
            // Search pages the same way as the feed, using the fragment's query.
            loadedTracks = TrackApiClient
                .searchTracks("",
                    tracks.query,
                    isRefresh ? 0 : tracks
                        .tracks.size(), 20,
                    isRefresh ? 0 : tracks.page);
        } else if (tracks.type == 9) {
            Category category = tracks.activity.dataManager
                .getCurrentAlbum();
            if (category != null) {
                // The offset is the list size only for a non-refresh with a list present,
                // otherwise 0, e.g. 20 tracks on page 2 request offset 20.
                loadedTracks = TrackApiClient
                    .fetchCategoryTracks(
                        "",
                        category.getId(),
                        category.getName(),
                        tracks.tracks != null
                            && isRefresh == false ? tracks.tracks
                            .size() : 0,
                        20,
                        isRefresh ? 0
                            : tracks.page);
                if (loadedTracks != null) {
                    // The category keeps the first result or a refreshed one; later pages are not
                    // stored on it.
                    if (tracks.tracks == null
                        || isRefresh) {
                        category.setTracks(loadedTracks);
                    }
                }
            }
        } else if (tracks.type == 8) {

        } else if (tracks.type == 10) {
            Playlist playlist = tracks.activity.dataManager
                .getCurrentPlaylist();
            if (playlist != null) {
                // No network call: the playlist's own list becomes the result.
                loadedTracks = playlist.getTracks();
            }
        }
    }

    @Override
    public void onPostExecute() {
        tracks.setProgressVisible(false);
        // The swipe indicator is stopped after every load, including plain loads that never showed
        // it.
        tracks.swipeRefresh.setRefreshing(false);
        // For next-page loads the footer is hidden, and populateTracks appends.
        if (isLoadMore) {
            tracks.hideFooterView();
        }
        tracks.populateTracks(loadedTracks, isLoadMore);
    }
}
