// A plain stand-in for Facebook Audience Network's com.facebook.ads.NativeAdBase (the ad SDK is not rebuilt here).
// Like the network for an unconfigured placement id, it has no ad: loadAd() answers onError with NO_FILL.
// Only a test's own call (fillNextLoadForTest) makes the next load deliver an ad with the given assets.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdBase implements Ad {
    private static String[] nextFill;

    private NativeAdListener adListener;
    private String[] assets;
    private final List<View> registeredViews = new ArrayList<>();

    /** Test hook: the next loadAd() of any native ad delivers an ad with these assets. */
    public static void fillNextLoadForTest(String advertiserName, String bodyText, String socialContext,
                                           String callToAction) {
        nextFill = new String[]{advertiserName, bodyText, socialContext, callToAction};
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        final String[] fill = nextFill;
        nextFill = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            assets = fill;
            if (adListener == null) {
                return;
            }
            if (fill != null) {
                adListener.onAdLoaded(this);
                // Reports media as downloaded at once, though nothing is fetched.
                adListener.onMediaDownloaded(this);
            } else {
                adListener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public String getAdvertiserName() {
        return assets == null ? null : assets[0];
    }

    public String getAdBodyText() {
        return assets == null ? null : assets[1];
    }

    public String getAdSocialContext() {
        return assets == null ? null : assets[2];
    }

    public String getAdCallToAction() {
        return assets == null ? null : assets[3];
    }

    public boolean hasCallToAction() {
        return getAdCallToAction() != null;
    }

    public String getSponsoredTranslation() {
        // A fixed English word, whereas the SDK returns a translated label.
        return "Sponsored";
    }

    /** Clicks on the given views are reported to the listener as ad clicks. */
    void registerClicks(List<View> clickableViews) {
        unregisterView();
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (adListener != null) {
                    adListener.onAdClicked(this);
                }
            });
            registeredViews.add(view);
        }
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }
}
