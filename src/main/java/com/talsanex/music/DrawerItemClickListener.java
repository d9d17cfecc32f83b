/*
 * Click handler for one drawer entry in MainActivity: it holds the entry it was made for and, on a
 * click, hands that entry's id to onDrawerItemSelected, setting the action bar title first for
 * track entries.
 */
package com.talsanex.music;

import android.view.View;

import unnamed.DrawerItem;

class DrawerItemClickListener implements View.OnClickListener {

    final MainActivity activity;
    final DrawerItem item;

    DrawerItemClickListener(MainActivity activity, DrawerItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Only track pages put their title in the action bar first. Every item then selects its
        // drawer position.
        if (this.item.isTrack()) {
            this.activity.getSupportActionBar().setTitle(this.item.getTitle());
        }

        this.activity.onDrawerItemSelected(this.item.getId());
    }
}
