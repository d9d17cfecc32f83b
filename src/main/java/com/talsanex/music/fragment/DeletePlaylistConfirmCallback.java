package com.talsanex.music.fragment;

import unnamed.PlaylistManager;
import unnamed.PlaylistObject;
import unnamed.ActionCallback;

/**
 * Runs after confirmation. It removes the playlist captured when the dialog opened, not the one
 * selected at confirmation time.
 */
class DeletePlaylistConfirmCallback implements ActionCallback {
    final FragmentPlaylist playlist;
    final PlaylistObject playlistToDelete;

    DeletePlaylistConfirmCallback(FragmentPlaylist playlist, PlaylistObject playlistToDelete) {
        this.playlist = playlist;

        this.playlistToDelete = playlistToDelete;
    }

    @Override
    public void onAction() {
        PlaylistManager.getInstance().removePlaylist(
            playlist.activity, playlistToDelete);
        // The redraw is skipped when the list was never shown.
        if (playlist.adapter != null) {
            playlist.adapter.notifyDataSetChanged();
        }
    }
}
