/*
 * Keeps one Facebook interstitial and one AdMob interstitial in shared static fields and shows
 * whichever is ready, checking Facebook first. Each show path starts a fresh load for any network
 * it could not use, so a later call has a chance to find an ad ready. showInterstitialThen also
 * opens a target activity. It does so at once when neither ad is loaded; otherwise it waits for
 * the close callback of the ad that was shown. Both load methods replace their field, so a
 * listener set on the old instance does not carry over.
 */
package com.ralledor.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class FB_And_Google_Intrestital_ADs extends Activity {

    /**
     * GetAllData starts the first loads into these fields, and each load method replaces the
     * instance held here.
     */
    public static InterstitialAd fbInterstitialAd;
    public static com.google.android.gms.ads.InterstitialAd googleInterstitialAd;

    // Show Interstitial ADs
    public static void showInterstitial(final Context context) {
        // Facebook wins when both ads are ready; AdMob is tried only after Facebook misses.
        if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
            fbInterstitialAd.show();
        } else {
            // A missed Facebook ad triggers a new Facebook load for a later call while AdMob is
            // tried now. If AdMob also misses, it is reloaded as well and nothing is shown.
            loadFbInterstitial(context);
            if (googleInterstitialAd != null && googleInterstitialAd.isLoaded()) {
                googleInterstitialAd.show();
            } else {
                loadGoogleInterstitial(context);
            }
        }
    }


    // Show Interstitial Ads To Launch Activity
    public static void showInterstitialThen(final Context context, final Class intent) {
        if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
            fbInterstitialAd.show();
            // The listener goes on the ad just shown; on dismiss it reloads Facebook and then
            // opens the target.
            setFbInterstitialListener(context, intent);
        }else {
            loadFbInterstitial(context);
            if (googleInterstitialAd != null && googleInterstitialAd.isLoaded()) {
                googleInterstitialAd.show();
                // When AdMob closes, its listener opens the target; AdMob is not reloaded on this
                // path.
                setGoogleInterstitialListener(context, intent);
            }else {
                loadGoogleInterstitial(context);
                // With neither ad ready, the target opens immediately, after new loads have been
                // started for both networks.
                context.startActivity(new Intent(context, intent));
            }
        }
    }



    public static void loadFbInterstitial(Context context) {
        // Each call creates a new ad, so any listener set on the previous instance is left behind
        // with it.
        fbInterstitialAd = new InterstitialAd(context, AdIds.interstitialPlacementId);
        fbInterstitialAd.loadAd();
    }

    public static void setFbInterstitialListener(final Context context, final Class intent) {
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial ad dismissed callback
                loadFbInterstitial(context);
                // Reloading before navigating puts a fresh ad in the field for the next show call.
                context.startActivity(new Intent(context, intent));
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
    }

    public static void loadGoogleInterstitial(Context context) {
        // Each call builds a new AdMob interstitial for the configured unit and starts a default
        // request.
        googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        googleInterstitialAd.setAdUnitId(AdIds.googleInterstitialAdUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        googleInterstitialAd.loadAd(adRequest);
    }

    public static void setGoogleInterstitialListener(final Context context, final Class intent){
        googleInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Re-registers a listener with the same target on whatever ad is now in the field,
                // then opens the target.
                setGoogleInterstitialListener(context, intent);
                context.startActivity(new Intent(context, intent));
            }
        });
    }

}
