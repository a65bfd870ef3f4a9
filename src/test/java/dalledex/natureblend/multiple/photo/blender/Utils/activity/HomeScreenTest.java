/*
 * Drives MainHomeActivity, launched as the launcher entry, under Robolectric: app start-up and the
 * update check, the storage permission request made through Dexter, the home buttons, the language
 * picker, the store links and the back path to ThankYouActivity. Most tests answer the permission
 * request first, since the buttons open screens only once it is granted; answerPermissions builds
 * the DexterActivity the home screen started and feeds it a result. Locale.setDefault changes the
 * whole JVM, so the starting locale is kept per test instance and restored after each test.
 */
package dalledex.natureblend.multiple.photo.blender.Utils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.DexterActivity;
import com.ralledor.log.FB_And_Google_Intrestital_ADs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.Locale;

import dalledex.natureblend.multiple.photo.blender.R;
import dalledex.natureblend.multiple.photo.blender.Utils.DalleDexApplication;
import dalledex.natureblend.multiple.photo.blender.Utils.GalleryUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {
    /**
     * Both storage permissions the request must name; they are compared as sets, so their order
     * does not matter.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Read when the test instance is made, before any test changes the default.
     */
    private final Locale startLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(startLocale);
    }

    private static MainHomeActivity startHome() {
        // ACTION_MAIN with CATEGORY_LAUNCHER is how the system opens the app; setup runs create,
        // start and resume and shows the window.
        return Robolectric.buildActivity(MainHomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** Plays the user's part in the system prompt that Dexter opens: grants both permissions or denies them. */
    private static void answerPermissions(Activity home, boolean grant) {
        // Dexter asks by starting its own activity; taking that intent off the queue here means
        // later getNextStartedActivity calls see the home screen's next start.
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        assertEquals(java.util.Set.of(STORAGE), java.util.Set.of(asked));
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The grant is recorded on the application before the callback, so permission checks made
        // afterwards pass.
        if (grant) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        // One result per requested permission, both the same.
        dexter.onRequestPermissionsResult(0, asked, new int[]{result, result});
        // Delivers what the callback posted back to the home screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String startedClass(Activity activity) {
        // Takes the next started intent off the queue, so repeated calls see successive starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startInitialisesAppAndShowsHomeAskingForStorage() throws Exception {
        // The update setting points at this machine: serve a newer version there.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        // The body reports version code 2; the test expects that to bring up the update dialog
        // with its update button.
        server.createContext("/update.json", exchange -> {
            byte[] body = "{\"latestVersion\":\"2.0\",\"latestVersionCode\":2}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        MainHomeActivity home;
        try {
            home = startHome();
            // The reply comes over a real socket in real time, not looper time, so poll up to 100
            // times, 50 ms apart (about 5 s), idling the looper until a dialog appears.
            for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Stopped in finally, so the port is freed even if start-up throws.
            server.stop(0);
        }
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.updateBtn));
        ShadowDialog.getLatestDialog().dismiss();
        // Start-up is expected to have built the custom Application, its static data manager and
        // favourites store, and both interstitial ads.
        assertTrue(RuntimeEnvironment.getApplication() instanceof DalleDexApplication);
        assertNotNull(DalleDexApplication.dataManager);
        assertNotNull(DalleDexApplication.favoriteDb);
        assertNotNull(FB_And_Google_Intrestital_ADs.fbInterstitialAd);
        assertNotNull(FB_And_Google_Intrestital_ADs.googleInterstitialAd);

        // Snapshot of the home screen for a visual check; nothing asserts on the image.
        View decor = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_potret).getVisibility());
        // No ad fills these placements: the Facebook slot hides and the Google fallback slot shows.
        assertEquals(View.GONE, home.findViewById(R.id.native_fb_ads).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.relative_google_ads).getVisibility());

        // The launch already started the permission request; this checks it names both storage
        // permissions and grants them.
        answerPermissions(home, true);
    }

    @Test
    public void buttonsAskForPermissionUntilGrantedThenOpenScreens() {
        MainHomeActivity home = startHome();
        // Denying shows the toast and opens nothing.
        answerPermissions(home, false);
        assertEquals("Please Give This Permission", ShadowToast.getTextOfLatestToast());

        // While still denied, a button asks again; this time it is granted.
        home.findViewById(R.id.img_potret).performClick();
        answerPermissions(home, true);

        // Once granted, portrait opens the gallery with selectedPosition 1, landscape with 0, and
        // the creations button opens MyCreationActivity.
        home.findViewById(R.id.img_potret).performClick();
        assertEquals(MainGalleryActivity.class.getName(), startedClass(home));
        assertEquals(1, GalleryUtils.selectedPosition);
        home.findViewById(R.id.img_lendscape).performClick();
        assertEquals(MainGalleryActivity.class.getName(), startedClass(home));
        assertEquals(0, GalleryUtils.selectedPosition);
        home.findViewById(R.id.img_creation).performClick();
        assertEquals(MyCreationActivity.class.getName(), startedClass(home));
    }

    @Test
    public void pickedLanguageIsSavedAndShownByLaterScreens() {
        MainHomeActivity home = startHome();
        answerPermissions(home, true);
        home.findViewById(R.id.img_launguage).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // The language dialog lists 15 entries, with French at index 3.
        assertEquals(15, list.getAdapter().getCount());
        assertEquals("French", list.getAdapter().getItem(3));
        // Arguments are the row view, its position and its id.
        list.performItemClick(list.getChildAt(3), 3, 3);

        // The choice is saved as a language code in the "Setting" preferences, and home finishes
        // and starts itself again.
        assertEquals("fr", home.getSharedPreferences("Setting", 0).getString("My_Lang", null));
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent is built into a new home screen, whose language label must now read
        // in French.
        MainHomeActivity restarted = Robolectric.buildActivity(MainHomeActivity.class, restart).setup().get();
        assertEquals("Langue", ((TextView) restarted.findViewById(R.id.img_launguage)).getText().toString());

        // A screen created later, once the app's locale is English again (a new process), shows French.
        Locale.setDefault(Locale.ENGLISH);
        RuntimeEnvironment.setQualifiers("en");
        ThankYouActivity later = Robolectric.buildActivity(ThankYouActivity.class).setup().get();
        assertEquals("fr", later.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void rateAndMoreAppsOpenStoreOrShowToast() {
        MainHomeActivity home = startHome();
        answerPermissions(home, true);
        // With checkActivities on, starting an intent that no activity matches throws, so rating
        // with no store app falls back to the toast.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.img_rates).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

        // Registers an activity that handles VIEW on https links, so the store links resolve.
        ComponentName store = new ComponentName("store.app", "store.app.Browse");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(store, filter);
        // Rating now opens the details page for this app's own package; more apps opens a
        // developer page.
        home.findViewById(R.id.img_rates).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.img_mores).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void backGoesToThankYouWhichClosesTheApp() {
        MainHomeActivity home = startHome();
        answerPermissions(home, true);
        // Back starts ThankYouActivity.
        home.onBackPressed();
        Intent thanks = shadowOf(home).getNextStartedActivity();
        assertEquals(ThankYouActivity.class.getName(), thanks.getComponent().getClassName());

        ActivityController<ThankYouActivity> controller = Robolectric.buildActivity(ThankYouActivity.class, thanks).setup();
        // ThankYouActivity stays open until back, which finishes it.
        assertFalse(controller.get().isFinishing());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }
}
