/*
 * Opens the system Wi-Fi settings screen, then runs the optional chained callback right after
 * startActivity returns, not when the settings screen closes.
 */
package com.talsanex.music;

import android.content.Intent;
import android.provider.Settings;

import unnamed.Action;

class WifiSettingsCallback implements Action {

    final DBFragmentActivity activity;
    final Action callback;

    WifiSettingsCallback(DBFragmentActivity activity, Action callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        if (this.callback != null) {
            this.callback.run();
        }

    }
}
