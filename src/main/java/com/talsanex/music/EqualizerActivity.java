/*
 * Screen with one switch for the equalizer. It shows the stored on or off state and passes changes
 * to EqualizerToggleListener. Through updateEqualizerState it applies the stored setting to the
 * MediaPlayer that MusicPlayerManager holds, if there is one.
 */
package com.talsanex.music;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import unnamed.EqualizerUtils;
import unnamed.MusicPlayerManager;

/**
 * Switches the equalizer on the player's sound on and off.
 */
public class EqualizerActivity extends DBFragmentActivity {
    private TextView infoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        getSupportActionBar().setTitle(R.string.title_equalizer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        infoView = (TextView) findViewById(R.id.tv_info);
        Switch equalizerSwitch = (Switch) findViewById(R.id.switch_equalizer);
        // Set before the listener is attached, so showing the stored state does not fire a change.
        equalizerSwitch.setChecked(EqualizerUtils.isEqualizerOn(this));
        final EqualizerToggleListener listener = new EqualizerToggleListener(this);
        equalizerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // The wrapper drops the button and passes only the new state on.
                listener.onCheckedChanged(isChecked);
            }
        });
        updateEqualizerState();
    }

    /**
     * Applies the stored state to the sound that is playing; the service applies it to the next.
     */
    void updateEqualizerState() {
        boolean on = EqualizerUtils.isEqualizerOn(this);
        infoView.setText(on ? "" : getString(R.string.info_equalizer_on));
        // The player comes from MusicPlayerManager, where MusicService stores each one it makes
        // and clears it on release.
        MediaPlayer player = MusicPlayerManager.getInstance().getMediaPlayer();
        if (player != null) {
            EqualizerUtils.apply(this, player.getAudioSessionId());
        }
    }
}
