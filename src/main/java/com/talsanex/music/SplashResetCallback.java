/*
 * Action that marks the splash activity as not loaded by setting loaded back to false.
 */
package com.talsanex.music;

import unnamed.Action;

class SplashResetCallback implements Action {

    final SplashActivity activity;

    SplashResetCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loaded = false;
    }
}
