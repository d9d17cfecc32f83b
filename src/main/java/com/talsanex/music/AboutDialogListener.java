/*
 * Handles a pick in MainActivity's about dialog: entry 0 offers a share of the app's name and web
 * address through the system chooser, entry 1 opens that address in ShowUrlActivity, and any other
 * index does nothing.
 */
package com.talsanex.music;

import android.content.Intent;
import android.view.View;

import com.ypyproductions.materialdialogs.MaterialDialog;

import unnamed.ActivityNavigator;

/**
 * Acts on the entry chosen in the about dialog: 0 shares the app, 1 opens its web page.
 */
class AboutDialogListener implements MaterialDialog.ListCallback {
    final MainActivity activity;

    AboutDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        String url = activity.getString(R.string.url_website);
        if (which == 0) {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(
                Intent.EXTRA_TEXT,
                activity.getString(R.string.info_share_app, activity.getString(R.string.app_name), url));
            // text is the label of the chosen entry, used as the chooser title here and as the
            // page title below.
            activity.startActivity(Intent.createChooser(intent, text));
        } else if (which == 1) {
            Intent intent = new Intent(activity, ShowUrlActivity.class).putExtra("url", url)
                .putExtra("title", text.toString());
            ActivityNavigator.startActivity(activity, R.anim.slide_in_from_right,
                R.anim.slide_out_to_left, false, intent);
        }
    }
}
