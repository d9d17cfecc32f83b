/*
 * Click listener that passes the ".action.TOGGLE_PLAYBACK" string to MainActivity's
 * startMusicService on every click.
 */
package com.talsanex.music;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {

    final MainActivity activity;

    PlayPauseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startMusicService(".action.TOGGLE_PLAYBACK");
    }
}
