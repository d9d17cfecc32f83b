/*
 * Confirmation action for deleting one playlist: it removes the captured playlist through the
 * SessionManager singleton, then redraws the list.
 */
package com.talsanex.music.fragment;

import unnamed.SessionManager;
import unnamed.Playlist;
import unnamed.Action;

class DeletePlaylistConfirmCallback implements Action {
    final FragmentPlaylist playlist;
    final Playlist playlistToDelete;

    DeletePlaylistConfirmCallback(FragmentPlaylist playlist, Playlist playlistToDelete) {
        this.playlist = playlist;

        this.playlistToDelete = playlistToDelete;
    }

    @Override
    public void run() {
        SessionManager.getInstance().removePlaylist(
            playlist.activity, playlistToDelete);
        // The adapter stays null until showPlaylists has received a non-null list.
        if (playlist.adapter != null) {
            playlist.adapter.notifyDataSetChanged();
        }
    }
}
