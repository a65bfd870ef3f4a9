/*
 * Decides whether the running app is an instant app and caches the answer in static fields guarded
 * by the class lock. On Android O and later the package manager answers. On earlier versions the
 * app counts as instant when the instant-apps runtime class can be loaded.
 */
package app.security;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

public class InstantAppDetector {

    private static Context appContext;
    private static Boolean instantAppResult;


    public static synchronized boolean isInstantApp2(Context context) {
        Context applicationContext = context.getApplicationContext();
        // the cached result is reused only for the same application context
        if (!(appContext == null || instantAppResult == null || appContext != applicationContext)) {
            return instantAppResult.booleanValue();
        }
        // The cache is cleared first so a stale value is never left paired with a new context.
        instantAppResult = null;
        if (PlatformVersion.isAtLeastO()) {
            instantAppResult = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
        } else {
            try {
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                instantAppResult = Boolean.valueOf(true);
            } catch (ClassNotFoundException e) {
                instantAppResult = Boolean.valueOf(false);
            }
        }
        appContext = applicationContext;
        return instantAppResult.booleanValue();
    }

}
