/*
 * Stand-in for Google Mobile Ads: it shows no ad and makes no network call.
 */
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * The only size here, and it holds no dimensions, unlike the library's AdSize.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
