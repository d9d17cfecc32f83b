/*
 * Cancel button of the download dialog: it clears running and sets state to 13, which stops both
 * read loops in DownloadTask.
 */
package com.talsanex.music;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {

    final DownloadTask task;

    DownloadCancelListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.task.running = false;
        this.task.state = 13;
    }
}
