/*
 * Holds the Facebook Audience Network placement IDs and the AdMob ad unit and app IDs as public
 * static mutable strings, read by the banner, interstitial and native loaders and by the ad
 * initializer in this package.
 */
package com.ralledor.log;

public class AdIds {

    // FACEBOOK ADS IDS

    public static String bannerPlacementId = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static String interstitialPlacementId = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String nativeBigPlacementId = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String nativeSmallPlacementId = "";

    // GOOGLE ADS IDS
    public static String googleBannerAdUnitId = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    public static String googleInterstitialAdUnitId = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static String googleNativeBigAdUnitId = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
    /**
     * Holds the same text as googleNativeBigAdUnitId, so the small and big native loaders request
     * the same unit until one of them is changed.
     */
    public static String googleNativeSmallAdUnitId = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";

    //admob ID
    public static String admobAppId = "YOUR_ADMOB_APP_ID";

}
