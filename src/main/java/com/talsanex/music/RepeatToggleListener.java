/*
 * Flips the stored repeat flag, then reads it back for both the repeat button and the service
 * action.
 */
package com.talsanex.music;

import android.view.View;

import unnamed.EqualizerUtils;

class RepeatToggleListener implements View.OnClickListener {

    final MusicPlayerActivity activity;

    RepeatToggleListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean repeatOn = EqualizerUtils.isRepeatOn(this.activity);
        EqualizerUtils.setRepeatOn(this.activity, !repeatOn);
        // The fourth argument is the negation of the new repeat value, while sendToggleAction gets
        // the value itself.
        this.activity.setToggleState(R.id.cb_repeat, this.activity.controlsView, R.drawable.ic_repeat_one_grey600_36dp, !EqualizerUtils.isRepeatOn(this.activity));
        this.activity.sendToggleAction(".action.REPEAT", EqualizerUtils.isRepeatOn(this.activity));
    }
}
