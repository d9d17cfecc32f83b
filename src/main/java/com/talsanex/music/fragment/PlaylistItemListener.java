/*
 * Row callbacks for the playlist list. Both record the row as selectedPlaylist first, so the popup
 * menu actions act on that playlist; a tap then opens it.
 */
package com.talsanex.music.fragment;

import android.view.View;

import unnamed.OnPlaylistListener;
import unnamed.Playlist;

class PlaylistItemListener implements OnPlaylistListener {
    final FragmentPlaylist playlist;

    PlaylistItemListener(FragmentPlaylist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onShowMenu(View anchorView, Playlist item) {
        playlist.selectedPlaylist = item;
        playlist.showPopupMenu(anchorView);
    }

    @Override
    public void onPlaylistClick(Playlist item) {
        playlist.selectedPlaylist = item;
        playlist.openPlaylist(item);
    }
}
