/*
 * Fills a container with a Facebook banner and falls back to an AdMob banner when Facebook reports
 * an error. The Facebook view is added only after it loads, and the container is cleared first.
 * The AdMob view is added straight away while its request is still pending. loadFbBanner is the
 * entry point, and loadGoogleBanner can also be called on its own.
 */
package com.ralledor.log;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class FB_And_Google_banner extends Activity {

    /**
     * Static, so each load replaces it; onAdLoaded adds the banner that loaded, not this one.
     */
    static private AdView fbBannerView;

    /****************************************************************************
     ***************************** Load Facebook Banner ************************
     ****************************************************************************/

    public static void loadFbBanner(final Activity activity, final RelativeLayout container) {

        // Each call creates a new Facebook view at the 50dp banner height; the listener keeps the
        // activity and the container for the fallback.
        fbBannerView = new com.facebook.ads.AdView(activity, AdIds.bannerPlacementId,
                AdSize.BANNER_HEIGHT_50);

        fbBannerView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The container is cleared before the AdMob fallback is added, so afterwards it
                // holds only the Google view.
                container.removeAllViews();
                loadGoogleBanner(activity, container);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only on success is the Facebook view added, replacing anything the container
                // held.
                container.removeAllViews();
                container.addView((AdView) ad);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                //Ad impression logged
            }
        });

        fbBannerView.loadAd();
    }


    /****************************************************************************
     ***************************** Load Google Banner ************************
     ****************************************************************************/
    public static void loadGoogleBanner(Activity activity,
                                        RelativeLayout layout) {
        final com.google.android.gms.ads.AdView admobView = new com.google.android.gms.ads.AdView(activity);
        // Uses the LARGE_BANNER size rather than the standard banner, so the fallback can be
        // taller than the 50dp Facebook banner.
        admobView.setAdSize(com.google.android.gms.ads.AdSize.LARGE_BANNER);
        admobView.setAdUnitId(AdIds.googleBannerAdUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        admobView.loadAd(adRequest);

        // Added right after loadAd, before any result arrives and without clearing the layout, so
        // the view stays even if the request fails.
        layout.addView(admobView);
    }

}
