/*
 * Click listener that opens the music player from MainActivity, whichever view was clicked.
 */
package com.talsanex.music;

import android.view.View;

class MainActivityCallClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainActivityCallClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.openMusicPlayer();
    }
}
