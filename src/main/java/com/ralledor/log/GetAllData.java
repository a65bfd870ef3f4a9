/*
 * Initializes both ad SDKs and starts loading one interstitial from each network, so the first
 * showInterstitial call can find an ad ready.
 */
package com.ralledor.log;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

public class GetAllData extends Activity {


    public static void initializeAds(Context context) {

        // Facebook Initialization
        AudienceNetworkAds.initialize(context);

        // Admob Initialization
        MobileAds.initialize(context,
                AdIds.admobAppId);

        // load facebook and Admob interstitial Ad.
        FB_And_Google_Intrestital_ADs.loadFbInterstitial(context);
        // Both loads fill the static fields that showInterstitial and showInterstitialThen check
        // first.
        FB_And_Google_Intrestital_ADs.loadGoogleInterstitial(context);

    }

}
