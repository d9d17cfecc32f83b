/*
 * Stand-in for the theme library the app was built on (not served by any registry): only the
 * members the app calls, written from the app's own calls.
 */
package com.ypyproductions.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks for its next page when its end comes into view, while that is allowed and no
 * page is being added already.
 */
public class DBListView extends ListView implements AbsListView.OnScrollListener {
    private boolean allowAddPage;
    private boolean startAddingPage;
    private OnDBListViewListener listener;

    public DBListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setAllowAddPage(boolean allow) {
        allowAddPage = allow;
    }

    public boolean isStartAddingPage() {
        return startAddingPage;
    }

    public void setStartAddingPage(boolean adding) {
        startAddingPage = adding;
    }

    public void setOnDBListViewListener(OnDBListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        if (totalCount > 0 && firstVisible + visibleCount >= totalCount && allowAddPage
            && !startAddingPage && listener != null) {
            startAddingPage = true;
            listener.showFooterView();
            listener.onLoadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
