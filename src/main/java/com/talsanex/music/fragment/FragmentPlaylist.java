/*
 * Shows the saved playlists under an add-new header and lets the user open, play, rename or delete
 * them. findView wires the views and calls loadPlaylists. loadPlaylists shows the SessionManager
 * cache when it exists; otherwise it starts a DBTask whose PlaylistLoadCallback reads saved data
 * and returns to showPlaylists. showPlaylists builds the adapter and opens a playlist at once when
 * the arguments carried a positive id. Row listeners set selectedPlaylist before the popup menu
 * acts on it, and the adapter is redrawn after edits and deletes, and on resume after a pause.
 */
package com.talsanex.music.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsanex.music.MainActivity;
import com.talsanex.music.R;
import com.ypyproductions.theme.abtractclass.fragment.DBFragment;

import java.io.File;
import java.util.ArrayList;

import unnamed.PlaylistAdapter;
import unnamed.MusicConstants;
import unnamed.MusicPlayerManager;
import unnamed.SessionManager;
import unnamed.Playlist;
import unnamed.Track;
import unnamed.DBTask;
import unnamed.DeviceUtils;
import unnamed.StorageUtils;

public class FragmentPlaylist extends DBFragment implements PopupMenu.OnMenuItemClickListener, MusicConstants {
    public static final String TAG = FragmentPlaylist.class.getSimpleName();
    private long playlistId;
    PlaylistAdapter adapter;
    /**
     * The playlist the popup menu acts on; PlaylistItemListener sets it on each row press, and
     * showPlaylists sets it for an auto-opened playlist.
     */
    protected Playlist selectedPlaylist;
    MainActivity activity;
    private TextView noResultText;
    /**
     * Set in onPause so that onResume redraws only after a real pause and not on the first resume.
     */
    private boolean paused;
    private View headerView;
    private ListView listView;

    private DBTask loadTask;
    private ArrayList<Playlist> playlists;

    /**
     * Titles the action bar with the playlist's name, then lets the activity handle the playlist
     * click.
     */
    void openPlaylist(Playlist playlist) {
        activity.getSupportActionBar().setTitle(playlist.getName());
        activity.onPlaylistClick(playlist);
    }

    /**
     * A non-null list gets a new adapter on every call. A null list leaves the previous adapter
     * and the list view untouched.
     */
    void showPlaylists(ArrayList<Playlist> playlists) {
        this.playlists = playlists;
        if (this.playlists != null) {
            adapter = new PlaylistAdapter(activity, playlists, activity.typefaceBold,
                activity.typefaceLight);
            listView.setAdapter(adapter);
            adapter.setOnPlaylistListener(new PlaylistItemListener(this));
            // playlistId is 0 with no arguments and -1 when the key is missing, so neither case
            // auto-opens a playlist.
            if (playlistId > 0) {
                // An id the data manager does not know returns null and opens nothing.
                selectedPlaylist = activity.dataManager
                    .getPlaylistById(playlistId);
                if (selectedPlaylist != null) {
                    openPlaylist(selectedPlaylist);
                }
            }
        }
    }

    /**
     * Called with false and null from the header and with true and selectedPlaylist from the
     * rename item. Either way the dialog gets EditPlaylistCallback to redraw the list.
     */
    final void editPlaylist(boolean isUpdate, Playlist playlist) {
        activity.showPlaylistDialog(isUpdate, playlist, new EditPlaylistCallback(this));
    }

    /**
     * The playlist is captured in the callback now, so a later change of selectedPlaylist does not
     * change which playlist is deleted.
     */
    private void confirmDeletePlaylist(Playlist playlist) {
        activity
            .showConfirmDialog(R.string.title_confirm,
                R.string.info_delete_playlist,
                R.string.title_ok, R.string.title_cancel,
                new DeletePlaylistConfirmCallback(this, playlist));
    }

    private void initHeader() {
        headerView = rootView
            .findViewById(R.id.header_playlist);
        ((TextView) headerView.findViewById(R.id.tv_add_new_playlist))
            .setTypeface(activity.typefaceBold);
        ImageView imgAdd = (ImageView) rootView
            .findViewById(R.id.img_add_playlist);
        Drawable drawableAdd = activity.getResources().getDrawable(R.drawable.ic_playlist_add_white_36dp);
        imgAdd.setImageDrawable(drawableAdd);
        // The filter is set on the same Drawable instance already placed in the ImageView, so the
        // icon shows in the accent color.
        drawableAdd.setColorFilter(activity.accentColor, PorterDuff.Mode.SRC_ATOP);
        headerView.setOnClickListener(new PlaylistHeaderClickListener(this));
    }

    /**
     * Without an SD card nothing loads and the list stays empty. Without a cached list, the app
     * folder is created if missing before the background load starts.
     */
    private void loadPlaylists() {
        if (DeviceUtils.hasSdCard()) {
            ArrayList<Playlist> cachePlaylists = SessionManager
                .getInstance().getPlaylists();
            if (cachePlaylists != null) {
                showPlaylists(cachePlaylists);
            } else {
                File cacheFolder = StorageUtils.getAppFolder(
                    activity, activity.getString(R.string.app_name));
                if (!cacheFolder.exists()) {
                    cacheFolder.mkdirs();
                }
                loadTask = new DBTask(new PlaylistLoadCallback(this));
                loadTask.execute();
            }
        }
    }

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist_home, container,
            false);
    }

    /**
     * Does nothing until showPlaylists has built an adapter.
     */
    public void notifyData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void showPopupMenu(View anchorView) {
        PopupMenu popup = new PopupMenu(activity,
            anchorView);
        popup.setOnMenuItemClickListener(this);
        // Inflate the menu from xml
        popup.inflate(R.menu.popup_menu_playlist);
        // Show the popup menu.
        popup.show();
    }

    /**
     * Each action needs a selectedPlaylist and does nothing without one. Returning false reports
     * the click as not consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_play_playlist:
                if (selectedPlaylist != null) {
                    ArrayList<Track> tracks = selectedPlaylist
                        .getTracks();
                    // A null or empty track list shows a toast only; otherwise the queue is
                    // replaced and the first track plays.
                    if (tracks != null && tracks.size() > 0) {
                        // ArrayList.clone is shallow: the queue gets its own list but shares the
                        // Track instances.
                        MusicPlayerManager.getInstance()
                            .setPlayQueue((ArrayList<Track>) tracks.clone());
                        activity.playTrack(tracks.get(0), true, true);
                    } else {
                        activity
                            .showToast(R.string.info_nosong_playlist);
                    }
                }
                break;
            case R.id.action_rename_playlist:
                if (selectedPlaylist != null) {
                    editPlaylist(true, selectedPlaylist);
                }
                break;
            case R.id.action_delete_playlist:
                if (selectedPlaylist != null) {
                    confirmDeletePlaylist(selectedPlaylist);
                }
                break;
        }
        return false;
    }

    @Override
    public void findView() {
        // The host must be a MainActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = (MainActivity) getActivity();
        listView = (ListView) rootView.findViewById(R.id.list_playlist);

        noResultText = (TextView) rootView
            .findViewById(R.id.tv_no_result);
        noResultText.setTypeface(activity.typefaceNormal);
        initHeader();
        // Loading runs last because showPlaylists needs listView, and an auto-opened playlist
        // needs the activity field.
        loadPlaylists();
    }

    @Override
    public void onExtractData() {
        super.onExtractData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The playlist id travels under the "type" key as a long; no other method sets
            // playlistId.
            playlistId = bundle.getLong("type", -1);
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
        // The first resume after creation skips the redraw because paused is still false.
        if (paused) {
            paused = false;
            notifyData();
        }
    }
}
