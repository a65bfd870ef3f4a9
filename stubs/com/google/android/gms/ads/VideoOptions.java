// A plain stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.VideoOptions (play-services-ads is not served; the ad service is not rebuilt here).
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
