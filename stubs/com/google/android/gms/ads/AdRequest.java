// A plain stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdRequest (play-services-ads is not served; the ad service is not rebuilt here).
package com.google.android.gms.ads;

public final class AdRequest {
    /** The code that onAdFailedToLoad gets when the network has no ad for the unit id. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
