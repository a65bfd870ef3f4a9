// A plain stand-in for Facebook Audience Network's com.facebook.ads.NativeAdListener (the ad SDK is not rebuilt here).
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
