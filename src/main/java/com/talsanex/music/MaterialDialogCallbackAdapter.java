/*
 * Extends d so a MaterialDialog can fire two optional actions: a runs showCallback and b runs
 * dismissCallback, each after the superclass handling and only when not null; a null action leaves
 * that event with d's behaviour alone.
 */
package com.talsanex.music;

import com.ypyproductions.materialdialogs.MaterialDialog;
import com.ypyproductions.materialdialogs.d;

import unnamed.Action;

class MaterialDialogCallbackAdapter extends d {

    final DBFragmentActivity activity;
    final Action showCallback;
    final Action dismissCallback;

    MaterialDialogCallbackAdapter(DBFragmentActivity activity, Action showCallback, Action dismissCallback) {
        this.activity = activity;
        this.showCallback = showCallback;
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void a(MaterialDialog dialog) {
        super.a(dialog);
        if (this.showCallback != null) {
            this.showCallback.run();
        }

    }

    @Override
    public void b(MaterialDialog dialog) {
        super.b(dialog);
        if (this.dismissCallback != null) {
            this.dismissCallback.run();
        }

    }
}
