// A plain stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.formats.NativeAd (play-services-ads is not served; the ad service is not rebuilt here).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
