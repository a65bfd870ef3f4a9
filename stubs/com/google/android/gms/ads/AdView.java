// A plain stand-in for the Google Mobile Ads SDK's banner com.google.android.gms.ads.AdView (play-services-ads is not served; the ad service is not rebuilt here).
// Like the network for an unconfigured ad unit id, it has no ad: the banner stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * No setAdListener here, unlike the SDK's banner.
 */
public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // No fill: nothing is added to the banner, and no listener was set to hear of it.
    }
}
