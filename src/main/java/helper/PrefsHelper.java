package helper;

import android.content.Context;

/**
 * Boolean flags kept in the app's "PhotoBlender" preferences: one-time tips, the resolution
 * choice, and the backgrounds the user has unlocked (stored under their names).
 */
public class PrefsHelper {
    private static final String PREFS_NAME = "PhotoBlender";

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
