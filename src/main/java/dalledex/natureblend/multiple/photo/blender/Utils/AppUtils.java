/*
 * Static helpers: find a text item by its view's tag, save a count to shared preferences, and
 * check for a connected network. findTextItem reads the static MainEditActivity.textItems list, so
 * that list must be filled before it is called.
 */
package dalledex.natureblend.multiple.photo.blender.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import dalledex.natureblend.multiple.photo.blender.Utils.activity.MainEditActivity;

import java.util.ArrayList;

import model.TextItem;

public class AppUtils {
    public static String assetBaseUrl = "file:///android_asset/";
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=";
    public static String savedImagePath;

    // Returns the entry at the index whose view carries the given tag.
    public static TextItem findTextItem(ArrayList<TextItem> items, String tag) {
        // The index comes from MainEditActivity.textItems but the result is read from items, so
        // both lists must share one order. The tag match ignores case, and no match returns null.
        for (int i = 0; i < MainEditActivity.textItems.size(); i++) {
            if (tag.equalsIgnoreCase(MainEditActivity.textItems.get(i).getView().getTag().toString())) {
                return items.get(i);
            }
        }
        return null;
    }

    public static void updateItemCount(Context context, int size) {
        // Mode 0 keeps the file private to the app. apply() writes to disk in the background, but
        // reads of sticker_size in this process see the new value at once.
        SharedPreferences.Editor edit = context.getSharedPreferences("PhotoBlender", 0).edit();
        edit.putInt("sticker_size", size);
        edit.apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Returns false both when there is no active network and when the active one is not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
