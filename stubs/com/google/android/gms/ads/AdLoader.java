// A plain stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdLoader (play-services-ads is not served; the ad service is not rebuilt here).
// Like the network for an unconfigured ad unit id, it has no ad: loadAd() answers onAdFailedToLoad(ERROR_CODE_NO_FILL).
// Only a test's own call (fillNextLoadForTest) makes the next load deliver the test's ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private static UnifiedNativeAd nextFill;

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    /** Test hook: the next loadAd() of any loader delivers this ad instead of "no fill". */
    public static void fillNextLoadForTest(UnifiedNativeAd ad) {
        nextFill = ad;
    }

    public void loadAd(AdRequest request) {
        final UnifiedNativeAd fill = nextFill;
        nextFill = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill != null && nativeListener != null) {
                nativeListener.onUnifiedNativeAdLoaded(fill);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        /**
         * context and adUnitId are ignored.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are dropped, while the SDK applies them to the loaded ad.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
