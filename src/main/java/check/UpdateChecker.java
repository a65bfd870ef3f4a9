package check;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import app.update.UpdateError;
import dalledex.natureblend.multiple.photo.blender.R;
import model.UpdateInfo;

/**
 * Reads the newest version from the JSON document at the app's update_json_url setting, in a background
 * thread, and tells the listener on the main thread whether it is newer than the installed versionCode.
 */
public class UpdateChecker {

    public interface UpdateListener {
        void onUpdateChecked(UpdateInfo info, Boolean updateAvailable);

        void onError(UpdateError error);
    }

    private static String url;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UpdateListener listener;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /** Makes every checker read the document from this address instead of the setting (null: the setting). */
    public static void setUrl(String url) {
        UpdateChecker.url = url;
    }

    public void check() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            deliverError(UpdateError.NETWORK_NOT_AVAILABLE);
            return;
        }
        final URL address;
        try {
            address = new URL(url != null ? url : context.getString(R.string.update_json_url));
        } catch (MalformedURLException e) {
            deliverError(UpdateError.JSON_URL_MALFORMED);
            return;
        }
        final int installedCode;
        try {
            installedCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        new Thread(() -> {
            try {
                UpdateInfo info = new UpdateInfo(new JSONObject(read(address)));
                info.load();
                if (!info.validate()) {
                    deliverError(UpdateError.JSON_ERROR);
                    return;
                }
                final boolean available = info.getVersionCode() > installedCode;
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onUpdateChecked(info, available);
                    }
                });
            } catch (IOException | JSONException e) {
                deliverError(UpdateError.JSON_ERROR);
            }
        }, "UpdateChecker").start();
    }

    private static String read(URL address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) address.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private void deliverError(final UpdateError error) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onError(error);
            }
        });
    }
}
