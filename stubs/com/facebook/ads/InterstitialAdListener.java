// A plain stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAdListener (the ad SDK is not rebuilt here).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
