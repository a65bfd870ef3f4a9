// A plain stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.formats.MediaView (play-services-ads is not served; the ad service is not rebuilt here).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
