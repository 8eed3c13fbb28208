// Stand-in for play-services-ads' AdSize: only the size this app asks for.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
