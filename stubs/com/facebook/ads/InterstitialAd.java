// A plain stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd (the ad SDK is not rebuilt here).
// Like the network for an unconfigured placement id, it has no ad: loadAd() answers onError with NO_FILL.
// Only a test's own call (fillNextLoadForTest, closeForTest) makes it load, and later close, an ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private static boolean fillNextLoad;

    private InterstitialAdListener adListener;
    private boolean loaded;
    private boolean shown;

    public InterstitialAd(Context context, String placementId) {
    }

    /** Test hook: the next loadAd() of any interstitial delivers an ad instead of "no fill". */
    public static void fillNextLoadForTest() {
        fillNextLoad = true;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        final boolean fill = fillNextLoad;
        fillNextLoad = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = fill;
            if (adListener == null) {
                return;
            }
            if (fill) {
                adListener.onAdLoaded(this);
            } else {
                adListener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once; it stays on screen until it is closed. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        shown = true;
        // No screen opens and only onInterstitialDisplayed is posted, whereas the SDK shows the ad
        // full screen.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onInterstitialDisplayed(this);
            }
        });
        return true;
    }

    /** Test hook: the user closes the ad on screen. */
    public void closeForTest() {
        if (shown) {
            shown = false;
            if (adListener != null) {
                adListener.onInterstitialDismissed(this);
            }
        }
    }
}
