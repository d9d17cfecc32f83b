/*
 * Stand-in for the theme library the app was built on (not served by any registry): only the
 * members the app calls, written from the app's own calls.
 */
package com.ypyproductions.theme.abtractclass.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that inflates its layout, reads its arguments, then finds its views, in that order.
 */
public abstract class DBFragment extends Fragment {
    protected View rootView;

    public abstract View onInflateLayout(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState);

    public void onExtractData() {
    }

    public abstract void findView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        rootView = onInflateLayout(inflater, container, savedInstanceState);
        onExtractData();
        findView();
        return rootView;
    }
}
