/*
 * Runs an optional callback once a SplashActivity animation stops, whether it ends or is
 * cancelled; repeat and start events are ignored.
 */
package com.talsanex.music;

import android.animation.Animator;

import unnamed.Action;

class CallbackAnimatorListener implements Animator.AnimatorListener {

    final SplashActivity activity;
    final Action callback;

    CallbackAnimatorListener(SplashActivity activity, Action callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Android calls onAnimationEnd after onAnimationCancel, so a cancelled animation runs the
     * callback from both methods.
     */
    @Override
    public void onAnimationCancel(Animator animator) {
        if (this.callback != null) {
            this.callback.run();
        }

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.callback != null) {
            this.callback.run();
        }

    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
