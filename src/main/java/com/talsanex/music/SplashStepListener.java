/*
 * Task steps for the splash screen: the loader's prepare, start and finish run in that order with
 * the activity, then the progress view is hidden and onLoadingFinished is called.
 */
package com.talsanex.music;

import android.view.View;

import unnamed.TaskListener;

class SplashStepListener implements TaskListener {

    final SplashActivity activity;

    SplashStepListener(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * No setup is needed before the loader runs.
     */
    @Override
    public void onPreExecute() {
    }

    @Override
    public void doInBackground() {
        this.activity.loader.prepare(this.activity);
        this.activity.loader.start(this.activity);
        this.activity.loader.finish(this.activity);
    }

    @Override
    public void onPostExecute() {
        this.activity.progressView.setVisibility(View.INVISIBLE);
        this.activity.onLoadingFinished();
    }
}
