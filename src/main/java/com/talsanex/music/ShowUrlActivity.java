/*
 * Hosts a WebView that loads the address passed in the starting intent and puts the intent's title
 * on the action bar.
 */
package com.talsanex.music;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * Shows the web page given as the extra "url", with a loading view until it is there.
 */
public class ShowUrlActivity extends DBFragmentActivity {
    View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_url);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadingView = findViewById(R.id.progressBar1);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new ShowUrlWebViewClient(this));
        // Loading starts only after the client is set, so every page event of this load reaches
        // that client.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
