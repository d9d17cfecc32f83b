/*
 * Flips the stored shuffle flag, then reads it back for both the shuffle button and the service
 * action.
 */
package com.talsanex.music;

import android.view.View;

import unnamed.EqualizerUtils;

class ShuffleToggleListener implements View.OnClickListener {

    final MusicPlayerActivity activity;

    ShuffleToggleListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean shuffleOn = EqualizerUtils.isShuffleOn(this.activity);
        EqualizerUtils.setShuffleOn(this.activity, !shuffleOn);
        // The fourth argument is the negation of the new shuffle value, while sendToggleAction
        // gets the value itself.
        this.activity.setToggleState(R.id.cb_shuffle, this.activity.controlsView, R.drawable.ic_shuffle_grey600_36dp, !EqualizerUtils.isShuffleOn(this.activity));
        this.activity.sendToggleAction(".action.SHUFFLE", EqualizerUtils.isShuffleOn(this.activity));
    }
}
