/*
 * Stand-in for the theme library the app was built on (not served by any registry): only the
 * members the app calls, written from the app's own calls.
 */
package com.ypyproductions.theme.view;

public interface OnDBListViewListener {
    void onLoadNextPage();

    void hideFooterView();

    void showFooterView();
}
