/*
 * Dialog button listener that does nothing on click, for buttons whose only effect is what the
 * dialog itself does on a press.
 */
package com.talsanex.music;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    final DBFragmentActivity activity;

    NoOpDialogClickListener(DBFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
