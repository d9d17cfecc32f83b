/*
 * Turns the player's broadcasts into calls on the activity's playerListener. Only intents whose
 * action is the package name plus ".action.ACTION_BROADCAST_PLAYER" are read. Their "action"
 * string extra, also prefixed by the package name, picks the callback, and unknown or empty values
 * are ignored. Any exception during handling is printed and swallowed, so one failing listener
 * call does not break later broadcasts.
 */
package com.talsanex.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.MusicPlayerManager;
import unnamed.StringUtils;

/**
 * Receives the player broadcasts and passes them on to the activity's player listener.
 */
class PlayerBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Supplies the package name used in every matched action string. Its playerListener may be
	 * null, and each listener call checks for that.
	 */
	final DBFragmentActivity activity;

	PlayerBroadcastReceiver(DBFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			try {
				String action = intent.getAction();
				if (!StringUtils.isEmpty(action)) {
					String packageName = activity.getPackageName();
					if (action.equals(packageName + ".action.ACTION_BROADCAST_PLAYER")) {
						String callback = intent.getStringExtra("action");
						if (!StringUtils.isEmpty(callback)) {
							int value;
							if (callback.equals(packageName + ".action.NEXT")) {
								if (activity.playerListener != null) {
									activity.playerListener.onPlayStateChanged(false);
								}
							} else if (callback.equals(packageName + ".action.LOADING")) {
								if (activity.playerListener != null) {
									activity.playerListener.onPlayerReset();
								}
							} else if (callback.equals(packageName + ".action.DIMISS_LOADING")) {
								if (activity.playerListener != null) {
									activity.playerListener.onPlayerPrepared();
								}
							} else if (callback.equals(packageName + ".action.ERROR")) {
								// The toast is shown even when no listener is set.
								activity.showToast(R.string.info_play_song_error);
								if (activity.playerListener != null) {
									activity.playerListener.onPlaybackPaused();
								}
							} else if (callback.equals(packageName + ".action.PAUSE")) {
								if (activity.playerListener != null) {
									activity.playerListener.onPlayStateChanged(false);
								}
							} else if (callback.equals(packageName + ".action.STOP")) {
								// The shared player manager is told to stop first, whether or not
								// a listener is set.
								MusicPlayerManager.getInstance().onStop();
								if (activity.playerListener != null) {
									activity.playerListener.onPlaybackStopped();
								}
							} else if (callback.equals(packageName + ".action.PLAY")) {
								if (activity.playerListener != null) {
									activity.playerListener.onPlayStateChanged(true);
								}
							} else if (callback.equals(packageName + ".action.UPDATE_POS")) {
								// A missing "value" extra arrives as -1 and is passed on
								// unchanged.
								value = intent.getIntExtra("value", -1);
								if (activity.playerListener != null) {
									activity.playerListener.onPlaybackProgress(value);
								}
							} else if (callback.equals(packageName + ".action.UPDATE_STATUS")) {
								if (activity.playerListener != null) {
									activity.playerListener.onPlaybackCompleted();
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
