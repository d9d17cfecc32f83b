/*
 * Row callbacks for FragmentPlayerListSongs: a menu press records the track as currentSong before
 * showing the popup, and a tap adds the track to the activity's play queue.
 */
package com.talsanex.music.fragment;

import android.view.View;

import unnamed.OnTrackListener;
import unnamed.Track;

class PlayerSongsListener implements OnTrackListener {
    final FragmentPlayerListSongs songs;

    PlayerSongsListener(FragmentPlayerListSongs songs) {
        this.songs = songs;
    }

    @Override
    public void onShowMenu(View anchorView, Track item) {
        songs.currentSong = item;
        songs.showPopupMenu(anchorView);
    }

    @Override
    public void onTrackClick(Track item) {
        songs.activity.addToPlayQueue(item);
    }
}
