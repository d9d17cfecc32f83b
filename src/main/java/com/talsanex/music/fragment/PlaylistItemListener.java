package com.talsanex.music.fragment;

import android.view.View;

import unnamed.OnPlaylistListener;
import unnamed.PlaylistObject;

/**
 * Both the menu and a tap store the playlist as selectedPlaylist first, because the popup menu
 * actions read that field.
 */
class PlaylistItemListener implements OnPlaylistListener {
    final FragmentPlaylist playlist;

    PlaylistItemListener(FragmentPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onShowMenu(View anchorView, PlaylistObject playlistTrack) {
        playlist.selectedPlaylist = playlistTrack;
        playlist.showPopupMenu(anchorView);
    }

    @Override
    public void onPlaylistClick(PlaylistObject playlistTrack) {
        playlist.selectedPlaylist = playlistTrack;
        playlist.openPlaylist(playlistTrack);
    }
}
