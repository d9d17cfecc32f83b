/*
 * Refreshes the tracks tab after dataManager has added a finished download.
 */
package com.talsanex.music;

import unnamed.Action;

class DownloadCompleteCallback implements Action {

    final DownloadTask task;

    DownloadCompleteCallback(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.refreshTracksTab();
    }
}
