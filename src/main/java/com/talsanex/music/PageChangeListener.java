/*
 * Keeps the action bar title and the drawer highlight in step with the tab that the user swipes or
 * taps to.
 */
package com.talsanex.music;

import android.support.v4.view.ViewPager;

/**
 * Shows the title of the selected tab and highlights its drawer row. Rows have the page's
 * number plus one, except the last page (Downloaded), whose row comes after the equalizer's.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final MainActivity activity;

    PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.getSupportActionBar().setTitle(activity.tabTitles.get(position));
        // Positions 0 to 3 map to rows 1 to 4, and position 4 maps to row 6, so row 5 is stepped
        // over.
        activity.highlightDrawerItem(position < 4 ? position + 1 : position + 2);
    }
}
