/*
 * Posted by SplashShowCallback; when it runs, the splash activity navigates to the main screen.
 */
package com.talsanex.music;

class SplashNavigateRunnable implements Runnable {

    final SplashShowCallback callback;

    SplashNavigateRunnable(SplashShowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.activity.navigateToMain();
    }
}
