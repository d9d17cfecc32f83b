/*
 * Clears the activity's activeDialog field when a dialog button is pressed, with no other effect.
 */
package com.talsanex.music;

import android.content.DialogInterface;

class ResetDialogRefListener implements DialogInterface.OnClickListener {

    final DBFragmentActivity activity;

    ResetDialogRefListener(DBFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.activeDialog = null;
    }
}
