package com.talsanex.music;

import android.view.View;

import unnamed.DrawerItem;

class PlaylistItemClickListener implements View.OnClickListener {

    final MainActivity activity;
    final DrawerItem item;

    PlaylistItemClickListener(MainActivity activity, DrawerItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Only track items pass their track to the action bar first. Every item, track or not,
        // then selects its drawer position.
        if (this.item.isTrack()) {
            this.activity.getSupportActionBar().setTitle(this.item.getTrack());
        }

        this.activity.onDrawerItemSelected(this.item.getId());
    }
}
