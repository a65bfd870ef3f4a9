// A plain stand-in for Facebook Audience Network's com.facebook.ads.AdError (the ad SDK is not rebuilt here).
package com.facebook.ads;

/**
 * No getters here, unlike the SDK's getErrorCode and getErrorMessage.
 */
public class AdError {
    /** What the network answers for a placement id it has no ad for. */
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
