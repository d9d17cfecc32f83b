/*
 * Loads the album list in the background through three TaskListener steps. onPreExecute shows the
 * spinner only while no adapter exists and hides the empty view. doInBackground fetches one page
 * of 20 categories, for type 4 with no query and for type 5 with the fragment's query.
 * onPostExecute hides progress and, for a load-more, the footer, then passes loadedAlbums to
 * populateAlbums.
 */
package com.talsanex.music.fragment;

import android.view.View;

import java.util.ArrayList;

import unnamed.TrackApiClient;
import unnamed.Category;
import unnamed.TaskListener;

class AlbumLoadCallback implements TaskListener {
    final FragmentAlbums albums;
    final boolean isRefresh;
    final boolean isLoadMore;
    private ArrayList<Category> loadedAlbums;

    AlbumLoadCallback(FragmentAlbums albums, boolean isRefresh, boolean isLoadMore) {
        this.albums = albums;
        this.isRefresh = isRefresh;
        this.isLoadMore = isLoadMore;

    }

    @Override
    public void onPreExecute() {
        albums.setProgressVisible(albums.adapter == null);
        albums.emptyView.setVisibility(View.GONE);
    }

    @Override
    public void doInBackground() {
        if (albums.type == 4) {
            // Offset is 0 for a refresh, otherwise the current album count. Each request
            // asks for 20.
            loadedAlbums = TrackApiClient.fetchCategories("",
                isRefresh ? 0 : albums.albums.size(), 20, null);
            // Only a non-empty type 4 result is stored in the data manager; type 5 results are
            // not, and any other type leaves loadedAlbums null.
            if (loadedAlbums != null && loadedAlbums.size() > 0) {
                albums.activity.dataManager.setAlbums(loadedAlbums);
            }
        } else if (albums.type == 5) {
            loadedAlbums = TrackApiClient.fetchCategories("",
                isRefresh ? 0 : albums.albums.size(), 20, albums.query);
        }
    }

    @Override
    public void onPostExecute() {
        albums.setProgressVisible(false);
        if (isLoadMore) {
            albums.hideFooterView();
        }
        albums.populateAlbums(loadedAlbums, isLoadMore);
    }
}
