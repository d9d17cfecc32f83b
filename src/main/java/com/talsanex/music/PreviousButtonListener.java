/*
 * Click listener that passes the ".action.PREVIOUS" string to MainActivity's startMusicService on
 * every click.
 */
package com.talsanex.music;

import android.view.View;

class PreviousButtonListener implements View.OnClickListener {

    final MainActivity activity;

    PreviousButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startMusicService(".action.PREVIOUS");
    }
}
