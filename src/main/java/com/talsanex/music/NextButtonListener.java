/*
 * Click listener that passes the ".action.NEXT" string to MainActivity's startMusicService on
 * every click.
 */
package com.talsanex.music;

import android.view.View;

class NextButtonListener implements View.OnClickListener {

    final MainActivity activity;

    NextButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startMusicService(".action.NEXT");
    }
}
