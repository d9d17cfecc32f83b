/*
 * Dialog button listener whose click drops the activity's activeDialog reference and does nothing
 * else.
 */
package com.talsanex.music;

import android.content.DialogInterface;

class ClearDialogRefListener implements DialogInterface.OnClickListener {

    final DBFragmentActivity activity;

    ClearDialogRefListener(DBFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.activeDialog = null;
    }
}
