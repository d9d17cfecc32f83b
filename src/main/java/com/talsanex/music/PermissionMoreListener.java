/*
 * Dialog button handler that leaves the app for the system settings screen that shows details of
 * this package.
 */
package com.talsanex.music;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the app's page in the system settings, where its permissions can be granted.
 */
class PermissionMoreListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    PermissionMoreListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The "package" scheme with this app's own package name is the form the details-settings
        // screen reads to decide which app to show.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
