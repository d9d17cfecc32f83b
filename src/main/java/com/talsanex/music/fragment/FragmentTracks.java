/*
 * Shows a paged list of tracks whose source is chosen by the integer type argument: feed, popular,
 * search with a query, or the data manager's current album, artist, playlist or downloaded tracks.
 * findView wires the list, swipe refresh and floating button, then calls loadTracks. loadTracks
 * first tries a list the data manager already holds, and otherwise, when online, starts a DBTask
 * with TracksLoadCallback. populateTracks either replaces the list with a new adapter or appends a
 * next page, and allows further pages only while fewer than 4 full pages of 20 are shown. The
 * popup menu acts on selectedTrack, which TracksItemListener sets.
 */
package com.talsanex.music.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melnykov.fab.FloatingActionButton;
import com.talsanex.music.MainActivity;
import com.talsanex.music.R;
import com.ypyproductions.theme.abtractclass.fragment.DBFragment;
import com.ypyproductions.theme.view.CircularProgressBar;
import com.ypyproductions.theme.view.DBListView;
import com.ypyproductions.theme.view.OnDBListViewListener;
import com.ypyproductions.theme.view.DBSwipeRefreshLayout;

import java.util.ArrayList;

import unnamed.TrackAdapter;
import unnamed.MusicConstants;
import unnamed.Category;
import unnamed.Album;
import unnamed.Playlist;
import unnamed.Track;
import unnamed.DBTask;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.StringUtils;

public class FragmentTracks extends DBFragment implements SwipeRefreshLayout.OnRefreshListener,
    PopupMenu.OnMenuItemClickListener, OnDBListViewListener, MusicConstants {
    public static final String TAG = FragmentTracks.class.getSimpleName();
    /**
     * Chooses the track source, the menu and the paging rules. It is read from the "type" argument
     * with a default of 1, and stays 0 when the fragment has no arguments.
     */
    int type;
    MainActivity activity;
    private DBListView listView;
    /**
     * The page asked for next: onLoadNextPage works it out from the list's size in pages of 20.
     */
    int page = 1;
    /**
     * Set only for type 3, from the "query" argument.
     */
    String query;
    TrackAdapter adapter;
    /**
     * The list the adapter shows. Appends and clears synchronize on this list object.
     */
    ArrayList<Track> tracks;
    TextView noResultText;
    private View footerView;
    private CircularProgressBar progressBar;
    private DBTask loadTask;
    DBSwipeRefreshLayout swipeRefresh;
    /**
     * The track the popup menu acts on; TracksItemListener.onShowMenu sets it.
     */
    Track selectedTrack;
    private boolean paused;
    /**
     * Count of full 20-track pages shown, e.g. 45 tracks give 2. Paging stops once it reaches 4.
     */
    private int currentPage = 0;

    /**
     * With isBottomLoad and an existing adapter, it appends the page and recomputes the page
     * limit, and a null or empty page turns paging off. Otherwise it replaces tracks, building a
     * new adapter or showing a no-result message when the new list is null or empty.
     */
    void populateTracks(ArrayList<Track> loadedTracks,
        boolean isBottomLoad) {
        if (isBottomLoad && adapter != null) {
            listView.setStartAddingPage(false);
            if (loadedTracks != null && loadedTracks.size() > 0) {
                if (this.tracks != null) {
                    for (Track item : loadedTracks) {
                        synchronized (this.tracks) {
                            this.tracks.add(item);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // E.g. 60 tracks after an append give currentPage 3, so one more page is
                    // allowed; 80 give 4 and paging stops.
                    currentPage = this.tracks.size() / 20;
                    listView.setAllowAddPage(currentPage < 4);
                    listView.setStartAddingPage(false);
                }
            } else {
                listView.setStartAddingPage(false);
                listView.setAllowAddPage(false);
            }
        } else {
            // For types 10 and 11 the old list, which came from the current playlist or the
            // downloaded tracks, is not cleared. For other types it is emptied before being
            // replaced.
            if (this.tracks != null
                && type != 11 && type != 10) {
                synchronized (this.tracks) {
                    this.tracks.clear();
                    this.tracks = null;
                }
            }
            this.tracks = loadedTracks;
            if (this.tracks != null && this.tracks.size() > 0) {
                noResultText.setVisibility(View.GONE);
                adapter = new TrackAdapter(
                    activity, tracks, activity.typefaceBold,
                    activity.typefaceLight, activity.musicImageOptions);
                adapter.setOnTrackListener(new TracksItemListener(this));
                listView.setAdapter(adapter);
                // Types 2, 10 and 11 get no paging listener. All other types may load further pages
                // within the 4-page limit.
                if (type == 2 || type == 10 || type == 11) {
                    // Only type 11 registers its adapter with the data manager.
                    if (type == 11) {
                        activity.dataManager
                            .setDownloadedAdapter(adapter);
                    }
                } else {
                    currentPage = this.tracks.size() / 20;
                    Logger.debug(TAG,
                        "=============>mCurrentPage=" + currentPage
                            + "===>size=" + tracks.size());
                    listView.setAllowAddPage(currentPage < 4);
                    listView.setOnDBListViewListener(this);
                }
            } else {
                // Type 11 gets its own empty message; every other type gets the generic no-track
                // text.
                if (type == 11) {
                    noResultText.setText(R.string.info_downloaded_track);
                } else {
                    noResultText.setText(R.string.info_no_track);
                }
                noResultText.setVisibility(View.VISIBLE);
            }
        }
    }

    void setProgressVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A plain load, neither refresh nor load-more, first looks for a list the data manager already
     * holds for this type and shows it with no network call. Every other path needs a connection.
     */
    private void loadTracks(boolean isRefresh, boolean isLoadMore) {
        if (!isRefresh && !isLoadMore) {
            ArrayList<Track> tracks = null;
            if (type == 1) {
                tracks = activity.dataManager
                    .getFeedTracks();
            } else if (type == 2) {
                tracks = activity.dataManager
                    .getPopularTracks();
            } else if (type == 10) {
                Playlist playlist = activity.dataManager
                    .getCurrentPlaylist();
                if (playlist != null) {
                    tracks = playlist.getTracks();
                }
            } else if (type == 9) {
                Category category = activity.dataManager
                    .getCurrentAlbum();
                if (category != null) {
                    tracks = category.getTracks();
                }
            } else if (type == 8) {
                Album album = activity.dataManager
                    .getCurrentArtist();
                if (album != null) {
                    tracks = album.getTracks();
                }
            } else if (type == 11) {
                tracks = activity.dataManager
                    .getDownloadedTracks();
            }
            Logger.debug(TAG,
                "=========>mListCurrentTrack=" + tracks + "===>mType=" + type);
            // A non-null but empty held list still counts: it shows the no-track message without
            // fetching.
            if (tracks != null) {
                swipeRefresh.setRefreshing(false);
                setProgressVisible(false);
                populateTracks(tracks, false);
                return;
            }
        }
        if (DeviceUtils.isOnline(activity)) {
            // A refresh that comes while the list's start-adding flag is set is dropped; it only
            // stops the indicators.
            if (isRefresh && listView.isStartAddingPage()) {
                swipeRefresh.setRefreshing(false);
                setProgressVisible(false);
            } else {
                // Plain and load-more requests reset paging first; a refresh keeps the current
                // paging state until populateTracks recomputes it.
                if (!isRefresh) {
                    resetPaging();
                }
                loadTask = new DBTask(new TracksLoadCallback(this,
                    isRefresh, isLoadMore));
                loadTask.execute();
            }
        } else {
            // Offline, with no adapter yet the message replaces the list, otherwise it appears as
            // a toast. A load-more also clears the list's start-adding flag.
            swipeRefresh.setRefreshing(false);
            setProgressVisible(false);
            if (adapter == null) {
                noResultText.setVisibility(View.VISIBLE);
                noResultText.setText(R.string.info_lose_internet);
            } else {
                activity.showToast(R.string.info_lose_internet);
            }
            if (isLoadMore) {
                listView.setStartAddingPage(false);
            }
        }
    }

    /**
     * Turns paging off until populateTracks enables it again from the list size.
     */
    private void resetPaging() {
        listView.setStartAddingPage(false);
        listView.setAllowAddPage(false);
        currentPage = 0;
    }

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tracks, container, false);
    }

    @Override
    public void onRefresh() {
        // Types 10 and 11 are not fetched again; a pull only stops the indicator.
        if (type == 10 || type == 11) {
            swipeRefresh.setRefreshing(false);
        } else {
            loadTracks(true, false);
        }
    }

    /**
     * The menu depends on type: playlist tracks, downloaded tracks or the general menu. The
     * download item is hidden when the selected track already has a file path.
     */
    public void showPopupMenu(View anchorView) {
        PopupMenu popup = new PopupMenu(activity,
            anchorView);
        popup.setOnMenuItemClickListener(this);
        // Inflate the menu from xml
        if (type == 10) {
            popup.inflate(R.menu.popup_menu_songs_playlist);
        } else if (type == 11) {
            popup.inflate(R.menu.popup_menu_downloaded);
        } else {
            popup.inflate(R.menu.popup_menu_songs);
        }
        if (selectedTrack != null && !StringUtils.isEmpty(selectedTrack.getFilePath())) {
            MenuItem item = popup.getMenu().findItem(
                R.id.action_download);
            if (item != null) {
                item.setVisible(false);
            }
        }
        // Show the popup menu.
        popup.show();
    }

    /**
     * Each action needs selectedTrack and does nothing without it. Returning false leaves the
     * click unconsumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_to_play:
                if (selectedTrack != null) {
                    activity.addToPlayQueue(selectedTrack);
                }
                break;
            case R.id.action_add_to_playlist:
                if (selectedTrack != null) {
                    activity.showAddToPlaylistDialog(selectedTrack,
                        new AddToPlaylistCallback(this));
                }
                break;
            case R.id.action_delete:
                if (selectedTrack != null) {
                    activity.showConfirmDialog(
                        R.string.title_confirm,
                        R.string.info_delete, R.string.title_delete,
                        R.string.title_cancel, new DeleteTrackConfirmCallback(this));
                }
                break;
            case R.id.action_share:
                if (selectedTrack != null) {
                    activity.shareTrack(selectedTrack);
                }
                break;
            case R.id.action_download:
                if (selectedTrack != null) {
                    // A null or empty download URL gives a toast instead of a download.
                    if (selectedTrack.getDownloadUrl() == null
                        || selectedTrack.getDownloadUrl().equals("")) {
                        Toast.makeText(getActivity(),
                            R.string.not_available_to_download,
                            Toast.LENGTH_SHORT).show();
                    } else {
                        activity.downloadTrack(selectedTrack);
                    }
                }
                break;
            case R.id.action_delete_to_playlist:
                // Removal needs a current playlist, which is also captured in the callback that
                // redraws the list afterwards.
                if (selectedTrack != null) {
                    Playlist currentPlaylist = activity.dataManager
                        .getCurrentPlaylist();
                    if (currentPlaylist != null) {
                        activity.dataManager.removeTrackFromPlaylist(
                            activity,
                            selectedTrack,
                            currentPlaylist,
                            new RemoveFromPlaylistCallback(this, currentPlaylist));
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void findView() {
        activity = (MainActivity) getActivity();
        listView = (DBListView) rootView.findViewById(R.id.list_tracks);
        noResultText = (TextView) rootView
            .findViewById(R.id.tv_no_result);
        noResultText.setTypeface(activity.typefaceNormal);
        listView.setOnDBListViewListener(this);
        progressBar = (CircularProgressBar) rootView
            .findViewById(R.id.progressBar1);

        footerView = rootView.findViewById(R.id.layout_footer);
        swipeRefresh = (DBSwipeRefreshLayout) rootView
            .findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorScheme(R.color.main_color_accent);
        // Types 9, 10 and 11 start with a plain load that can use the data manager's held list.
        // Every other type starts as a refresh, which skips that lookup and fetches from offset 0,
        // so held feed or popular lists are not used at startup.
        boolean isRefresh = true;
        if (type == 10 || type == 9 || type == 11) {
            isRefresh = false;
        }
        Logger.debug(TAG, "=========>isRefresh=" + isRefresh);
        loadTracks(isRefresh, false);
        FloatingActionButton fab = (FloatingActionButton) rootView
            .findViewById(R.id.fab);
        fab.setOnClickListener(new TracksRefreshClickListener(this));
        // Downloaded tracks hide the refresh button, in line with onRefresh ignoring type 11.
        if (type == 11) {
            fab.hide();
        }
    }

    @Override
    public void onExtractData() {
        super.onExtractData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to 1 when the key is absent; query is read only for type 3 searches.
            type = bundle.getInt("type", 1);
            if (type == 3) {
                query = bundle.getString("query");
            }
        }
    }

    @Override
    public void onLoadNextPage() {
        // The page after the shown list, e.g. 40 tracks give 3 and 45 give 4.
        page = (tracks.size() + 19) / 20 + 1;
        loadTracks(false, true);
    }

    @Override
    public void hideFooterView() {
        // Both footer methods change visibility only when it differs from the target state.
        if (footerView.getVisibility() == View.VISIBLE) {
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFooterView() {
        if (footerView.getVisibility() != View.VISIBLE) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With an adapter it only redraws. Without one, only type 11 tries again, building the list
     * from downloaded tracks if there are any.
     */
    public void refreshTracks() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            if (type == 11) {
                ArrayList<Track> itemTracks = activity.dataManager
                    .getDownloadedTracks();
                if (itemTracks != null && itemTracks.size() > 0) {
                    populateTracks(itemTracks, false);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending load and ignores any exception from cancel beyond printing it.
        try {
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only type 3 results are cleared. TracksLoadCallback stores no search results in the data
        // manager, while other types may show lists held there.
        if (type == 3) {
            if (tracks != null) {
                synchronized (tracks) {
                    tracks.clear();
                    tracks = null;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            // Runs only on a resume that follows a pause, not on the first resume.
            refreshTracks();
        }
    }
}
