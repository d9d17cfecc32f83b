/*
 * Shows the download size in the dialog message as whole megabytes by integer division: 5500000
 * bytes gives 5, and anything under 1000000 gives 0.
 */
package com.talsanex.music;

class DownloadSizeUpdater implements Runnable {

    final DownloadTask task;
    final int totalBytes;

    DownloadSizeUpdater(DownloadTask task, int totalBytes) {
        this.task = task;
        this.totalBytes = totalBytes;
    }

    @Override
    public void run() {
        if (this.task.progressDialog != null) {
            this.task.progressDialog.setMessage(String.format(this.task.activity.getString(R.string.format_file_size), String.valueOf(this.totalBytes / 1000000)));
        }

    }
}
