/*
 * Shows the progress and logo views, then posts SplashNavigateRunnable to the activity's handler
 * so navigation happens 2000 ms later.
 */
package com.talsanex.music;

import android.view.View;

import unnamed.Action;

class SplashShowCallback implements Action {

    final SplashActivity activity;

    SplashShowCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.progressView.setVisibility(View.VISIBLE);
        this.activity.logoView.setVisibility(View.VISIBLE);
        this.activity.handler.postDelayed(new SplashNavigateRunnable(this), 2000L);
    }
}
