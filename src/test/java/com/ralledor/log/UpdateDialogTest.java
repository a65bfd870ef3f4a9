/*
 * Runs the update check against a local HTTP server that serves a JSON document. UpdateChecker
 * fetches the document on a thread named UpdateChecker and posts its result to the main looper.
 * Application_Update_Dialog shows a dialog only when the served version is newer. Its buttons
 * either close the dialog or open the store page and close it. A listener test collects the errors
 * reported for a malformed URL, a document missing a field, and no active network.
 */
package com.ralledor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import app.update.UpdateError;
import check.UpdateChecker;
import dalledex.natureblend.multiple.photo.blender.R;
import model.UpdateInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private HttpServer server;

    /** Serves the document on a free local port and points the update checker at it. */
    private void serve(String json) throws Exception {
        // Port 0 makes the system pick a free port, which is then read back to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.json", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The checker's URL is static, so it stays set after the test until tearDown clears it.
        UpdateChecker.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/update.json");
    }

    /** Waits for the checker's background thread, then runs what it posted to the main thread. */
    private static void finishCheck() throws InterruptedException {
        // Joins every live thread named UpdateChecker for at most 10 seconds each. Only after that
        // has the result been posted to the main looper.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("UpdateChecker")) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // The URL is cleared and the server stopped after every test, so no test reads another
        // test's server.
        UpdateChecker.setUrl(null);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void newerVersionShowsTheDialogAndCloseDismissesIt() throws Exception {
        // latestVersionCode 2 counts as newer than the installed app, so the dialog opens.
        serve("{\"latestVersion\": \"1.1\", \"latestVersionCode\": 2}");
        Application_Update_Dialog.showUpdateDialog(activity);
        finishCheck();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // letterBtn only dismisses the dialog and starts nothing.
        dialog.findViewById(R.id.letterBtn).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void updateOpensTheStorePage() throws Exception {
        serve("{\"latestVersion\": \"1.1\", \"latestVersionCode\": 2}");
        Application_Update_Dialog.showUpdateDialog(activity);
        finishCheck();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // updateBtn opens the store listing for this package with ACTION_VIEW and also dismisses
        // the dialog.
        dialog.findViewById(R.id.updateBtn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                intent.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void installedVersionShowsNoDialog() throws Exception {
        // Version code 1 is not treated as newer, so no dialog is created at all.
        serve("{\"latestVersion\": \"1.0\", \"latestVersionCode\": 1}");
        Application_Update_Dialog.showUpdateDialog(activity);
        finishCheck();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void checkerReportsMalformedUrlBadDocumentAndNoNetwork() throws Exception {
        final List<UpdateError> errors = new ArrayList<>();
        UpdateChecker checker = new UpdateChecker(activity);
        // onUpdateChecked fails the test: each of the three checks below must end in onError.
        checker.setListener(new UpdateChecker.UpdateListener() {
            @Override
            public void onUpdateChecked(UpdateInfo info, Boolean updateAvailable) {
                throw new AssertionError("no update info expected");
            }

            @Override
            public void onError(UpdateError error) {
                errors.add(error);
            }
        });
        // Each check is finished before the next one starts, so the errors arrive in this order:
        // malformed URL, bad document, no network.
        UpdateChecker.setUrl("not a url");
        checker.check();
        finishCheck();
        // The document has no latestVersionCode, which gives JSON_ERROR.
        serve("{\"latestVersion\": \"1.1\"}");
        checker.check();
        finishCheck();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the checker reports NETWORK_NOT_AVAILABLE while the server is
        // still running.
        shadowOf(cm).setActiveNetworkInfo(null);
        checker.check();
        finishCheck();
        assertEquals(List.of(UpdateError.JSON_URL_MALFORMED, UpdateError.JSON_ERROR,
                UpdateError.NETWORK_NOT_AVAILABLE), errors);
    }
}
