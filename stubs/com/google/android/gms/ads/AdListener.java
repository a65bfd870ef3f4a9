// A plain stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdListener (play-services-ads is not served; the ad service is not rebuilt here).
package com.google.android.gms.ads;

/** Every callback does nothing until overridden, as in the SDK. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
