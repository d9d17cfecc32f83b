package com.talsanex.music;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Each drawer event goes to drawerToggle first, then the title changes: a() shows the main title
 * and b() shows the drawer title.
 */
class DrawerStateListener implements DrawerLayout.DrawerListener {

    final MainActivity activity;

    DrawerStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        this.activity.drawerToggle.a(newState);
    }

    @Override
    public void a(View drawerView) {
        this.activity.drawerToggle.a(drawerView);
        this.activity.drawerHelper.showMainTitle();
        // Rebuilds the options menu after every title switch.
        this.activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        this.activity.drawerToggle.a(drawerView, slideOffset);
    }

    @Override
    public void b(View drawerView) {
        this.activity.drawerToggle.b(drawerView);
        this.activity.drawerHelper.showDrawerTitle();
        this.activity.invalidateOptionsMenu();
    }
}
