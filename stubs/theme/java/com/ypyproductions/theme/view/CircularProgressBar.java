/*
 * Stand-in for the theme library the app was built on (not served by any registry): only the
 * members the app calls, written from the app's own calls.
 */
package com.ypyproductions.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressBar extends ProgressBar {
    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
