/*
 * Releases the activity's players before finishing it, so they are freed before the activity goes
 * away.
 */
package com.talsanex.music;

import unnamed.Action;

class FinishActivityCallback implements Action {

    final DBFragmentActivity activity;

    FinishActivityCallback(DBFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.releasePlayers();
        this.activity.finish();
    }
}
