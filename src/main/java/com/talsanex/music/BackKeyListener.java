/*
 * Makes a dialog ignore the back key by reporting it handled; every other key returns false and is
 * processed by the dialog as usual.
 */
package com.talsanex.music;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

    final DBFragmentActivity activity;

    BackKeyListener(DBFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // consume the back key
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
