// A plain stand-in for Facebook Audience Network's banner com.facebook.ads.AdView (the ad SDK is not rebuilt here).
// Like the network for an unconfigured placement id, it has no ad: loadAd() answers onError with NO_FILL.
// Only a test's own call (fillNextLoadForTest) makes the next load deliver the banner.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private static boolean fillNextLoad;

    private AdListener adListener;

    /**
     * placementId and adSize are ignored.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** Test hook: the next loadAd() of any banner delivers it instead of "no fill". */
    public static void fillNextLoadForTest() {
        fillNextLoad = true;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        final boolean fill = fillNextLoad;
        fillNextLoad = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) {
                return;
            }
            if (fill) {
                // Reports a load but draws nothing, while the SDK's banner shows the ad.
                adListener.onAdLoaded(this);
            } else {
                adListener.onError(this, AdError.NO_FILL);
            }
        });
    }
}
