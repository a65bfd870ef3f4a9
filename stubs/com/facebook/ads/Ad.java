// A plain stand-in for Facebook Audience Network's com.facebook.ads.Ad (the ad SDK is not rebuilt here).
package com.facebook.ads;

public interface Ad {
    void loadAd();
}
