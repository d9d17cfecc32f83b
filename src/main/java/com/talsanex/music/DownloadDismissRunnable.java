/*
 * Dismisses the download dialog after a failed transfer; does nothing if the dialog was never
 * created.
 */
package com.talsanex.music;

class DownloadDismissRunnable implements Runnable {

    final DownloadTask task;

    DownloadDismissRunnable(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task.progressDialog != null) {
            this.task.progressDialog.dismiss();
        }

    }
}
