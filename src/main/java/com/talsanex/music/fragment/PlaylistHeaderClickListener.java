/*
 * Click handler for the playlist header; it opens the playlist dialog with isUpdate false and no
 * playlist.
 */
package com.talsanex.music.fragment;

import android.view.View;

class PlaylistHeaderClickListener implements View.OnClickListener {
    final FragmentPlaylist playlists;

    PlaylistHeaderClickListener(FragmentPlaylist playlist) {
        this.playlists = playlist;
    }

    @Override
    public void onClick(View v) {
        playlists.editPlaylist(false, null);
    }
}
