/*
 * Handles the equalizer switch. It passes the new on/off value to EqualizerUtils.setEqualizerOn,
 * then asks the activity to update its equalizer state, in that order.
 */
package com.talsanex.music;

import com.ypyproductions.theme.view.OnCheckedChangedListener;

import unnamed.EqualizerUtils;

/**
 * Listener that switches the equalizer on or off.
 */
class EqualizerToggleListener implements OnCheckedChangedListener {

	final EqualizerActivity activity;

	EqualizerToggleListener(EqualizerActivity equalizerActivity) {
		this.activity = equalizerActivity;
	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		EqualizerUtils.setEqualizerOn(activity, isChecked);
		activity.updateEqualizerState();
	}
}
