package com.google.android.gms.common.util;

import android.os.Build;

/**
 * A plain stand-in for Play services' PlatformVersion, which no registry here serves: it answers
 * from the SDK level that the device reports.
 */
public final class PlatformVersion {

    private PlatformVersion() {
    }

    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
