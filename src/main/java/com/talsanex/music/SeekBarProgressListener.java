/*
 * Turns a seek bar value into a player position and seeks there, ignoring input while the activity
 * has no player.
 */
package com.talsanex.music;

import com.ypyproductions.theme.view.x;

class SeekBarProgressListener implements x {

    final MusicPlayerActivity activity;

    SeekBarProgressListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int progress) {
        if (this.activity.player != null) {
            // progress is a percentage of the track duration
            int position = (int) ((float) (progress * this.activity.player.getDuration()) / 100.0F);
            this.activity.seekTo(position);
        }
    }
}
