/*
 * Dialog button handler that ignores which button was pressed and asks the activity to request
 * storage permission again.
 */
package com.talsanex.music;

import android.content.DialogInterface;

class PermissionGrantListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    PermissionGrantListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.requestStoragePermission();
    }
}
