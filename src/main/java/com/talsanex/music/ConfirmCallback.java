/*
 * Runs after the playlist dialog that ConfirmDialogListener opens: adds the parent's track to the
 * first playlist from dataManager, then runs the parent's callback if set.
 */
package com.talsanex.music;

import java.util.ArrayList;

import unnamed.Action;
import unnamed.Playlist;

class ConfirmCallback implements Action {

    final ConfirmDialogListener parent;

    ConfirmCallback(ConfirmDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ArrayList<Playlist> playlists = this.parent.activity.dataManager.getPlaylists();
        // get(0) throws unless at least one playlist exists.
        this.parent.activity.dataManager.addTrackToPlaylist(this.parent.activity, this.parent.track, playlists.get(0), true, null);
        if (this.parent.callback != null) {
            this.parent.callback.run();
        }

    }
}
