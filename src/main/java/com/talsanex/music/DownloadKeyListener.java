/*
 * Keeps the back key from closing the download progress dialog by reporting it handled; other keys
 * return false.
 */
package com.talsanex.music;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DownloadKeyListener implements DialogInterface.OnKeyListener {

    final DownloadTask task;

    DownloadKeyListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // consume the back key
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
