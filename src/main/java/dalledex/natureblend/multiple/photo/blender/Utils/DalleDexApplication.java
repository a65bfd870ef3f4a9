/*
 * Application class that sets up process-wide state. A static block enables AppCompat vector
 * resources at class load, attachBaseContext installs MultiDex, and onCreate initializes ads
 * through GetAllData before building the two databases into static fields. The static pause,
 * first-launch and running flags are shared by any code in the process.
 */
package dalledex.natureblend.multiple.photo.blender.Utils;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatDelegate;

import com.ralledor.log.GetAllData;

import app.valnelia.FavouriteDb;
import app.valnelia.LandFavouriteDb;

/**
 * Holds app-wide static state. dataManager and favoriteDb stay null until onCreate runs.
 */
public class DalleDexApplication extends androidx.multidex.MultiDexApplication {
    private CountDownTimer timer;
    public static boolean isPaused = false;
    public static boolean isFirstLaunch = true;
    public static boolean isRunning = false;
    public static FavouriteDb dataManager;
    public static LandFavouriteDb favoriteDb;

    static {
        // Runs once when the class loads, before attachBaseContext or onCreate.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static DalleDexApplication create() {
        return new DalleDexApplication();
    }

    public void stopTimer() {
        // Nothing is cancelled while isPaused is set or before a timer exists.
        if (!isPaused) {
            if (this.timer != null) {
                this.timer.cancel();
            }
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Any failure during the MultiDex install is ignored, so startup goes on.
        try {
            androidx.multidex.MultiDex.install(this);
        } catch (Exception unused) {
        }
    }

    public void markFirstLaunchDone() {
        if (isFirstLaunch) {
            isFirstLaunch = false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GetAllData.initializeAds(getApplicationContext());
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null && manufacturer.toUpperCase().equals("LAVA")) {
        }
        dataManager = new FavouriteDb(getApplicationContext());
        favoriteDb = new LandFavouriteDb(getApplicationContext());
    }
}
