package helper;

import android.content.Context;

/**
 * Boolean flags kept in the app's "PhotoBlender" preferences: one-time tips, the resolution
 * choice, and the backgrounds the user has unlocked (stored under their names).
 */
public class PrefsHelper {
    private static final String PREFS_NAME = "PhotoBlender";

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, 0).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS_NAME, 0).edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static boolean isUnlocked(Context context, String name) {
        return getBoolean(context, name);
    }

    public static void setUnlocked(Context context, String name, boolean unlocked) {
        putBoolean(context, name, unlocked);
    }
}
