/*
 * Carries one percent value from the read loop to the UI thread and sets it on the progress
 * dialog, whose maximum is 100.
 */
package com.talsanex.music;

class DownloadProgressUpdater implements Runnable {

    final DownloadTask task;
    final int percent;

    DownloadProgressUpdater(DownloadTask task, int percent) {
        this.task = task;
        this.percent = percent;
    }

    @Override
    public void run() {
        if (this.task.progressDialog != null) {
            this.task.progressDialog.setProgress(this.percent);
        }

    }
}
