/*
 * RotateAnimation that can start part way through and that holds its angle while
 * FragmentPlayerListenMusic is paused.
 */
package com.talsanex.music.fragment;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

class SyncedRotateAnimation extends RotateAnimation {
    final FragmentPlayerListenMusic music;
    final int offset;
    private boolean started;

    SyncedRotateAnimation(FragmentPlayerListenMusic music, float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue, int offset) {

        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
        this.music = music;
        this.offset = offset;
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        // On the first frame the start time is moved back by offset ms, so the rotation begins
        // that far along.
        if (!started) {
            started = true;
            setStartTime(currentTime - offset);
        }

        // On the first paused frame the elapsed time is saved in resumePosition. Each paused frame
        // then resets the start time so the elapsed time stays fixed, e.g. pausing 3000 ms in
        // keeps showing the 3000 ms angle.
        if (music.paused && music.resumePosition == 0) {
            music.resumePosition = currentTime - getStartTime();
        }

        if (music.paused) {
            setStartTime(currentTime - music.resumePosition);
        }

        return super.getTransformation(currentTime, outTransformation);
    }
}
