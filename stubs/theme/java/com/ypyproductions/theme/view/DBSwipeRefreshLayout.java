/*
 * Stand-in for the theme library the app was built on (not served by any registry): only the
 * members the app calls, written from the app's own calls.
 */
package com.ypyproductions.theme.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class DBSwipeRefreshLayout extends SwipeRefreshLayout {
    public DBSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
