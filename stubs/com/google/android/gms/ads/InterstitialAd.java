// Stand-in for play-services-ads' InterstitialAd: it never fills an ad (no ad network here).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** Never fills an ad, so the listener's onAdLoaded() is never called. */
    public void loadAd(AdRequest request) {
    }

    /**
     * Always false here, while in play-services-ads it turns true once an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
