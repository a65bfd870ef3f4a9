// A plain stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.VideoController (play-services-ads is not served; the ad service is not rebuilt here).
// The stand-in plays no video, so a controller never has video content.
package com.google.android.gms.ads;

public final class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public VideoController() {
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Callbacks are never invoked here; the SDK invokes them.
     */
    public boolean hasVideoContent() {
        return false;
    }

    /** Every callback does nothing until overridden, as in the SDK. */
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
