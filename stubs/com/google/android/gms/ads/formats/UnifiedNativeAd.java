// A plain stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.formats.UnifiedNativeAd (play-services-ads is not served; the ad service is not rebuilt here).
// The SDK makes these from the network's answer; a test that wants an ad subclasses it (see AdLoader.fillNextLoadForTest).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class UnifiedNativeAd {
    public abstract String getAdvertiser();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getHeadline();

    public abstract NativeAd.Image getIcon();

    public abstract List<NativeAd.Image> getImages();

    public abstract String getPrice();

    public abstract Double getStarRating();

    public abstract String getStore();

    public abstract VideoController getVideoController();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
