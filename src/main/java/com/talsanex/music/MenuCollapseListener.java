/*
 * When the search view closes, clears the current search through the callback if one was given.
 */
package com.talsanex.music;

import android.support.v7.widget.SearchView;

import unnamed.SearchCallback;

class MenuCollapseListener implements SearchView.OnCloseListener {

    final DBFragmentActivity activity;
    final SearchCallback callback;

    MenuCollapseListener(DBFragmentActivity activity, SearchCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public boolean onClose() {
        if (this.callback != null) {
            this.callback.clearSearch();
        }

        // Returning false lets SearchView carry out its own close handling as well.
        return false;
    }
}
