/*
 * Stand-in for Google Mobile Ads: it shows no ad and makes no network call.
 */
package com.google.android.gms.ads;

/**
 * Told when an ad has loaded; the stand-in loads none.
 */
public abstract class AdListener {
    /**
     * Only onAdLoaded is here; the library's AdListener also has failure, open and close
     * callbacks.
     */
    public void onAdLoaded() {
    }
}
