/*
 * Adds a track to the playlist picked in a list dialog, runs the optional callback, then clears
 * activeDialog.
 */
package com.talsanex.music;

import android.content.DialogInterface;

import java.util.ArrayList;

import unnamed.Action;
import unnamed.Playlist;
import unnamed.Track;

class PlaylistChoiceDialogListener implements DialogInterface.OnClickListener {

    final DBFragmentActivity activity;
    final Track track;
    final ArrayList<Playlist> choices;
    final Action callback;

    PlaylistChoiceDialogListener(DBFragmentActivity activity, Track track, ArrayList<Playlist> choices, Action callback) {
        this.activity = activity;
        this.track = track;
        this.choices = choices;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes choices directly, so the dialog must list its items in the same order as
        // choices.
        this.activity.dataManager.addTrackToPlaylist(this.activity, this.track, this.choices.get(which), true, null);
        if (this.callback != null) {
            this.callback.run();
        }

        this.activity.activeDialog = null;
    }
}
