/*
 * Stand-in for the theme library the app was built on (not served by any registry): only the
 * members the app calls, written from the app's own calls.
 */
package com.ypyproductions.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog built by DialogBuilder.
 */
public class MaterialDialog extends AlertDialog {
    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    MaterialDialog(Context context) {
        super(context);
    }
}
