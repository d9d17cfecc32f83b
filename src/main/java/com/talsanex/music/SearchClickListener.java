/*
 * Click listener that clears the current search through the callback; with a null callback a click
 * does nothing.
 */
package com.talsanex.music;

import android.view.View;

import unnamed.SearchCallback;

class SearchClickListener implements View.OnClickListener {

    final SearchCallback callback;
    final DBFragmentActivity activity;

    SearchClickListener(DBFragmentActivity activity, SearchCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (this.callback != null) {
            this.callback.clearSearch();
        }

    }
}
