// A plain stand-in for Facebook Audience Network's com.facebook.ads.MediaView (the ad SDK is not rebuilt here).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
