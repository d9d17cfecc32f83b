/*
 * Runs a search for a tapped suggestion: hides the keyboard, puts the suggestion text in the
 * search view without submitting, then calls onSearchSubmit with it.
 */
package com.talsanex.music;

import android.support.v7.widget.SearchView;

class SuggestionClickListener implements SearchView.OnSuggestionListener {

    final MainActivity activity;

    SuggestionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        // A null or empty list ignores the tap; position indexes suggestions directly.
        if (this.activity.suggestions != null && this.activity.suggestions.size() > 0) {
            this.activity.hideSearchKeyboard();
            this.activity.searchView.setQuery(this.activity.suggestions.get(position), false);
            this.activity.onSearchSubmit(this.activity.suggestions.get(position));
        }

        return false;
    }
}
