/*
 * Feeds SearchView text to the callback: a submit hides the keyboard before passing the query on,
 * and every text change schedules a search.
 */
package com.talsanex.music;

import android.support.v7.widget.SearchView;

import unnamed.SearchCallback;

class SearchQueryListener implements SearchView.OnQueryTextListener {

    final DBFragmentActivity activity;
    final SearchCallback callback;

    SearchQueryListener(DBFragmentActivity activity, SearchCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        this.activity.hideSearchKeyboard();
        if (this.callback != null) {
            this.callback.onSearchSubmit(query);
        }

        // Returning true tells SearchView the submit is handled, so it skips its default search
        // action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (this.callback != null) {
            this.callback.scheduleSearch(query);
        }

        return true;
    }
}
