/*
 * Stand-in for Google Mobile Ads: it shows no ad and makes no network call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An empty banner area.
 */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Does nothing; the library's loadAd requests an ad over the network and shows it here.
     */
    public void loadAd(AdRequest request) {
    }
}
