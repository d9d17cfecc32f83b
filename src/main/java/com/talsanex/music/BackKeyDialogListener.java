/*
 * Dialog key listener that reports back-key events as handled so the dialog ignores them, while
 * any other key returns false and gets default handling.
 */
package com.talsanex.music;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyDialogListener implements DialogInterface.OnKeyListener {

    final DBFragmentActivity activity;

    BackKeyDialogListener(DBFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // consume the back key
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
