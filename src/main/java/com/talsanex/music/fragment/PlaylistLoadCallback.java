/*
 * Background load for FragmentPlaylist: it shows a progress dialog, loads saved tracks before
 * saved playlists, then dismisses the dialog and passes the data manager's playlists to
 * showPlaylists.
 */
package com.talsanex.music.fragment;

import java.util.ArrayList;

import unnamed.Playlist;
import unnamed.TaskListener;

class PlaylistLoadCallback implements TaskListener {
    final FragmentPlaylist playlist;
    private ArrayList<Playlist> loadedPlaylists;

    PlaylistLoadCallback(FragmentPlaylist playlist) {
        this.playlist = playlist;

    }

    @Override
    public void onPreExecute() {
        playlist.activity.showProgressDialog();
    }

    @Override
    public void doInBackground() {
        playlist.activity.dataManager
            .loadSavedTracks(playlist.activity);
        playlist.activity.dataManager.loadSavedPlaylists(playlist.activity);
        loadedPlaylists = playlist.activity.dataManager
            .getPlaylists();
    }

    @Override
    public void onPostExecute() {
        playlist.activity.dismissProgressDialog();
        playlist.showPlaylists(loadedPlaylists);
    }
}
