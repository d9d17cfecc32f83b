/*
 * On click, opens the activity's playlist dialog with a ConfirmCallback wrapping this listener, so
 * its track and callback reach the add-to-playlist step, then clears activeDialog.
 */
package com.talsanex.music;

import android.content.DialogInterface;

import unnamed.Action;
import unnamed.Track;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final Track track;
    final Action callback;
    final DBFragmentActivity activity;

    ConfirmDialogListener(DBFragmentActivity activity, Track track, Action callback) {
        this.activity = activity;
        this.track = track;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.showPlaylistDialog(false, null, new ConfirmCallback(this));
        this.activity.activeDialog = null;
    }
}
