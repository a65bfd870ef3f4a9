// A plain stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.InterstitialAd (play-services-ads is not served; the ad service is not rebuilt here).
// Like the network for an unconfigured ad unit id, it has no ad: loadAd() answers onAdFailedToLoad(ERROR_CODE_NO_FILL).
// Only a test's own call (fillNextLoadForTest, closeForTest) makes it load, and later close, an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private static boolean fillNextLoad;

    private AdListener adListener;
    private boolean loaded;
    private boolean shown;

    public InterstitialAd(Context context) {
    }

    /** Test hook: the next loadAd() of any interstitial delivers an ad instead of "no fill". */
    public static void fillNextLoadForTest() {
        fillNextLoad = true;
    }

    /**
     * The unit id is ignored.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = fillNextLoad;
        fillNextLoad = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = fill;
            if (adListener == null) {
                return;
            }
            if (fill) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once; it stays on screen until it is closed. */
    public void show() {
        // Nothing is drawn and no callback fires, whereas the SDK opens a full-screen ad.
        if (loaded) {
            loaded = false;
            shown = true;
        }
    }

    /** Test hook: the user closes the ad on screen. */
    public void closeForTest() {
        if (shown) {
            shown = false;
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    }
}
