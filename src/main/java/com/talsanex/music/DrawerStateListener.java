/*
 * Lets MainActivity's drawer toggle and titles follow the DrawerLayout; drawerToggle and
 * drawerHelper must be set on the activity before the first drawer event.
 */
package com.talsanex.music;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Each drawer event goes to drawerToggle first, then the title changes: onDrawerClosed shows the main title
 * and onDrawerOpened shows the drawer title.
 */
class DrawerStateListener implements DrawerLayout.DrawerListener {

    final MainActivity activity;

    DrawerStateListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * State changes and slides are only forwarded; titles change only on a fully opened or closed
     * drawer.
     */
    @Override
    public void onDrawerStateChanged(int newState) {
        this.activity.drawerToggle.onDrawerStateChanged(newState);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        this.activity.drawerToggle.onDrawerClosed(drawerView);
        this.activity.drawerHelper.showMainTitle();
        // Asks the activity to rebuild its options menu so it is prepared again for the new drawer
        // state.
        this.activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        this.activity.drawerToggle.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        this.activity.drawerToggle.onDrawerOpened(drawerView);
        this.activity.drawerHelper.showDrawerTitle();
        this.activity.invalidateOptionsMenu();
    }
}
