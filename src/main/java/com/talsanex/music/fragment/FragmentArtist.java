/*
 * Shows artists as a paged, swipe-refreshable list and opens an artist on tap. loadArtists picks
 * the source. For type 6, a plain load reuses the activity's saved artist list. Otherwise, when
 * online, a DBTask runs, and its callback passes the results and the load-more flag to
 * populateArtists. That method either appends a next page to the current list and adapter or
 * replaces both. It then recomputes the page count, which decides whether the list may ask for
 * more. Type 7 carries a search query, and only its list is emptied in onDestroy.
 */
package com.talsanex.music.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talsanex.music.MainActivity;
import com.talsanex.music.R;
import com.ypyproductions.theme.abtractclass.fragment.DBFragment;
import com.ypyproductions.theme.view.CircularProgressBar;
import com.ypyproductions.theme.view.DBListView;
import com.ypyproductions.theme.view.DBSwipeRefreshLayout;
import com.ypyproductions.theme.view.OnDBListViewListener;

import java.util.ArrayList;

import unnamed.ArtistAdapter;
import unnamed.DBTask;
import unnamed.Album;
import unnamed.DeviceUtils;
import unnamed.LoadingFragmentListener;
import unnamed.Logger;

public class FragmentArtist extends DBFragment implements SwipeRefreshLayout.OnRefreshListener, OnDBListViewListener,
        LoadingFragmentListener {
    public static final String TAG = FragmentArtist.class.getSimpleName();
    private DBListView listView;
    private CircularProgressBar progressBar;
    TextView emptyView;
    DBSwipeRefreshLayout swipeRefresh;
    private View footer;
    private int currentPage;
    /**
     * Read from the arguments only when type is 7, and null otherwise.
     */
    private String query;
    private ArrayList<Album> artists;
    ArtistAdapter adapter;
    int type;

    private MainActivity activity;
    private DBTask loadTask;
    private DisplayImageOptions imageOptions;

    void openArtist(Album artist) {
        // Titles the action bar with the artist, then hands the artist and this fragment's type to
        // the activity.
        activity.getSupportActionBar().setTitle(artist.getTitle());
        activity.onArtistClick(artist, type);
    }

    void populateArtists(ArrayList<Album> list, boolean isLoadMore) {
        // A next page with a list appends to the existing artists and keeps the current adapter. Any
        // other call clears the old list and builds a new adapter.
        if (isLoadMore && list != null) {
            // Clearing the adding-page flag first lets the list request another page later,
            // whether or not this page had items.
            listView.setStartAddingPage(false);
            if (list != null && list.size() > 0) {
                if (list != null) {
                    for (Album artist : list) {
                        // Each add locks the list, the same lock held when the list is cleared and
                        // replaced.
                        synchronized (artists) {
                            artists.add(artist);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Pages hold 20 artists. For example, 60 existing plus a page of 20 gives 80,
                    // which is page 4, so paging stops.
                    currentPage = (artists.size() / 20);
                    if (currentPage < 4) {
                        listView.setAllowAddPage(true);
                    } else {
                        listView.setAllowAddPage(false);
                    }
                }
            } else {
                // An empty next page means there is nothing more to fetch, so paging is turned
                // off.
                listView.setAllowAddPage(false);
            }
        } else {
            if (artists != null) {
                // The old list is emptied in place, so any other holder of that same list object
                // sees it empty too.
                synchronized (artists) {
                    for (Album artist : artists) {
                        artist.clearTracks();
                    }
                    artists.clear();
                    artists = null;
                }
            }
            artists = list;
            if (artists != null && artists.size() > 0) {
                emptyView.setVisibility(View.GONE);
                // The adapter is built around the given list, so the adapter and the field share
                // one list that later pages append to.
                adapter = new ArtistAdapter(activity, list, activity.typefaceBold,
                        activity.typefaceLight, imageOptions);
                listView.setAdapter(adapter);
                adapter.setOnArtistListener(new ArtistClickListener(this));
                currentPage = (artists.size() / 20);
                Logger.debug(TAG, "=============>mCurrentPage=" + currentPage + "===>size="
                        + artists.size());
                if (currentPage < 4) {
                    listView.setAllowAddPage(true);
                } else {
                    listView.setAllowAddPage(false);
                }
                listView.setOnDBListViewListener(this);
            } else {
                emptyView.setText(R.string.info_no_artist);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    void setProgressVisible(boolean flag) {
        progressBar.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
    }

    private void loadArtists(final boolean isRefresh, final boolean isLoadMore) {
        // The saved list is used only for type 6, and only on a load that is neither a refresh nor
        // a next page.
        if (!isRefresh && !isLoadMore && (type == 6)) {
            ArrayList<Album> temps = activity.dataManager.getListArtists();
            if (temps != null) {
                swipeRefresh.setRefreshing(false);
                setProgressVisible(false);
                populateArtists(temps, isLoadMore);
                return;
            }
        }
        if (!DeviceUtils.isOnline(activity)) {
            // The swipe spinner and the progress bar are stopped on each early return.
            swipeRefresh.setRefreshing(false);
            setProgressVisible(false);
            if (adapter == null) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.info_lose_internet);
            } else {
                activity.showToast(R.string.info_lose_internet);
            }
            if (isLoadMore) {
                // Clearing the flag after a failed next page lets the list try again and lets
                // later refreshes pass the check below.
                listView.setStartAddingPage(false);
            }
            return;
        }
        if (isRefresh) {
            // A refresh while a page is already loading is dropped.
            if (listView.isStartAddingPage()) {
                swipeRefresh.setRefreshing(false);
                setProgressVisible(false);
                return;
            }
        }
        if (!isRefresh) {
            // Paging restarts at 0 here, but populateArtists recomputes the page from the list
            // size when results arrive.
            resetPaging();
        }

        // The callback receives isLoadMore, which decides whether results append or replace.
        loadTask = new DBTask(new ArtistLoadCallback(this, isLoadMore));
        loadTask.execute();
    }

    private void resetPaging() {
        listView.setStartAddingPage(false);
        listView.setAllowAddPage(false);
        currentPage = 0;
    }

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.fragment_artist_home, container, false);
    }

    @Override
    public void onRefresh() {
        // A swipe passes the refresh flag, so it skips the saved list and goes to the network.
        loadArtists(true, false);
    }

    @Override
    public void findView() {
        activity = (MainActivity) getActivity();
        listView = (DBListView) rootView.findViewById(R.id.list_artists);
        emptyView = (TextView) rootView.findViewById(R.id.tv_no_result);
        emptyView.setTypeface(activity.typefaceNormal);
        progressBar = (CircularProgressBar) rootView.findViewById(R.id.progressBar1);
        footer = rootView.findViewById(R.id.layout_footer);
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_rec_singer_default)
                .resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
        swipeRefresh = (DBSwipeRefreshLayout) rootView
                .findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorScheme(R.color.main_color_accent);
        // The first load is also a refresh, so when online the initial list comes from a DBTask,
        // not from the saved list.
        loadArtists(true, false);
    }

    @Override
    public void onExtractData() {
        super.onExtractData();
        Bundle b = getArguments();
        if (b != null) {
            // Without a "type" argument the type is 6. Without any arguments it stays 0, so
            // neither the saved list nor the query is used.
            type = b.getInt("type", 6);
            if (type == 7) {
                query = b.getString("query");
            }
        }
    }

    @Override
    public void onLoadNextPage() {
        loadArtists(false, true);
    }

    @Override
    public void hideFooterView() {
        if (footer.getVisibility() == View.VISIBLE) {
            footer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFooterView() {
        if (footer.getVisibility() != View.VISIBLE) {
            footer.setVisibility(View.VISIBLE);
        }
    }

    public String getQuery() {
        return query;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageOptions = null;
        try {
            if (loadTask != null) {
                // Cancelling with true allows a running task to be interrupted. Failures are
                // printed, so the remaining cleanup still runs.
                loadTask.cancel(true);
                loadTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only search lists are emptied. Other types may hold the list returned by the activity's
        // data manager.
        if (type == 7 && artists != null) {
            synchronized (artists) {
                for (Album artist : artists) {
                    artist.clearTracks();
                }
                artists.clear();
                artists = null;
            }
        }
    }
}
