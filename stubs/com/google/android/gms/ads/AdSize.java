// A plain stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdSize (play-services-ads is not served; the ad service is not rebuilt here).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
