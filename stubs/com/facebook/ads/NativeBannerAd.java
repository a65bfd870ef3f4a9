// A plain stand-in for Facebook Audience Network's com.facebook.ads.NativeBannerAd (the ad SDK is not rebuilt here).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
    }

    public void registerViewForInteraction(View view, AdIconView adIconView, List<View> clickableViews) {
        // view and adIconView are ignored, unlike the SDK.
        registerClicks(clickableViews);
    }
}
