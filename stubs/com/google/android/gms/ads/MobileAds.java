// A plain stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.MobileAds (play-services-ads is not served; the ad service is not rebuilt here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String applicationCode;

    public static void initialize(Context context, String applicationCode) {
        MobileAds.applicationCode = applicationCode;
    }
}
