// Stand-in for play-services-ads' AdListener: the stand-in ads never load, so it is never called.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
