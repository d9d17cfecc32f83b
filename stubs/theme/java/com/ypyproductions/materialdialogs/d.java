/*
 * Stand-in for the theme library the app was built on (not served by any registry): only the
 * members the app calls, written from the app's own calls.
 */
package com.ypyproductions.materialdialogs;

/**
 * Told about the buttons of a MaterialDialog: a for the positive one, b for the negative one.
 */
public class d {
    public void a(MaterialDialog dialog) {
    }

    public void b(MaterialDialog dialog) {
    }
}
