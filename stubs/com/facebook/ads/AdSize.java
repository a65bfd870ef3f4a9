// A plain stand-in for Facebook Audience Network's com.facebook.ads.AdSize (the ad SDK is not rebuilt here).
package com.facebook.ads;

public class AdSize {
    /** Full width, 50 dp high. */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
