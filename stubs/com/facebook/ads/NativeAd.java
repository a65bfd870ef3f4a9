// A plain stand-in for Facebook Audience Network's com.facebook.ads.NativeAd (the ad SDK is not rebuilt here).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
                                           List<View> clickableViews) {
        // view, mediaView and adIconView are ignored, while the SDK fills the media and icon.
        registerClicks(clickableViews);
    }
}
