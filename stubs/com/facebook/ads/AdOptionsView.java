// A plain stand-in for Facebook Audience Network's com.facebook.ads.AdOptionsView, the AdChoices icon
// (the ad SDK is not rebuilt here).
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    /**
     * Both ad arguments are ignored, so no AdChoices icon appears, unlike the SDK.
     */
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
