/*
 * Keeps two action bar titles for MainActivity and switches between them. setupTitles turns on the
 * up affordance, hides the home icon and copies the activity title into both fields, so it must
 * run before either show method.
 */
package com.talsanex.music;

import android.support.v7.app.ActionBar;

class ActionBarTitleHelper {
    final MainActivity activity;
    private final ActionBar actionBar;
    private CharSequence mainTitle;
    private CharSequence drawerTitle;

    public ActionBarTitleHelper(MainActivity activity) {
        this.activity = activity;
        this.actionBar = activity.getSupportActionBar();
    }

    public void setupTitles() {
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        this.actionBar.setDisplayShowHomeEnabled(false);
        this.drawerTitle = this.mainTitle = this.activity.getTitle();
    }

    public void showDrawerTitle() {
        this.actionBar.setTitle(this.drawerTitle);
    }

    public void showMainTitle() {
        this.actionBar.setTitle(this.mainTitle);
    }
}
