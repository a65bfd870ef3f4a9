// A plain stand-in for Facebook Audience Network's com.facebook.ads.NativeAdLayout (the ad SDK is not rebuilt here).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
