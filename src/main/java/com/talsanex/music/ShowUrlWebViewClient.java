/*
 * Hides the activity's loading view once the WebView finishes loading a page, after the base class
 * has handled the event.
 */
package com.talsanex.music;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ShowUrlWebViewClient extends WebViewClient {

    final ShowUrlActivity activity;

    ShowUrlWebViewClient(ShowUrlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.activity.loadingView.setVisibility(View.GONE);
    }
}
