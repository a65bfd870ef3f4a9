/*
 * Home screen that requests storage read and write permissions on start and gates the portrait,
 * landscape, language and creation buttons on the result, asking again whenever one of them is
 * tapped without permission. Portrait and landscape set GalleryUtils.selectedPosition to 1 or 0
 * before opening MainGalleryActivity behind an interstitial, and the gallery later reads that
 * value to choose its blend screen. The language dialog maps a chosen name to a locale code,
 * applies it to the resources, saves it under "My_Lang" in the "Setting" preferences, and restarts
 * the activity so the layout reloads in that language. onResume loads a large native ad, and back
 * goes to ThankYouActivity through an interstitial.
 */
package dalledex.natureblend.multiple.photo.blender.Utils.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import dalledex.natureblend.multiple.photo.blender.R;
import dalledex.natureblend.multiple.photo.blender.Utils.AppUtils;
import dalledex.natureblend.multiple.photo.blender.Utils.GalleryUtils;

import com.facebook.ads.NativeAdLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ralledor.log.Application_Update_Dialog;
import com.ralledor.log.FB_And_Google_Intrestital_ADs;
import com.ralledor.log.FB_And_Google_Native_Big;

import java.util.List;
import java.util.Locale;

/**
 * activity is set to this instance in onCreate and passed to the ad helpers. permissionsGranted
 * starts false on every new instance, including one created by restartActivity, and becomes true
 * only in the Dexter callback.
 */
public class MainHomeActivity extends MyApplicationActivity {
    Activity activity;
    RelativeLayout googleAdLayout;
    NativeAdLayout fbAdLayout;
    private boolean permissionsGranted = false;
    private void setupClickListeners() {
        findViewById(R.id.img_potret).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery can only be reached once permissions are granted; the value 1 makes
                // MainGalleryActivity open the portrait blend screen after cropping.
                if (permissionsGranted) {
                    GalleryUtils.selectedPosition = 1;
                    FB_And_Google_Intrestital_ADs.showInterstitialThen(activity,MainGalleryActivity.class);
                } else {
                   requestStoragePermissions();
                }
            }
        });
        findViewById(R.id.img_lendscape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permissionsGranted) {
                    // Any value other than 1, here 0, makes the gallery open the landscape blend
                    // screen.
                    GalleryUtils.selectedPosition = 0;
                    FB_And_Google_Intrestital_ADs.showInterstitialThen(activity,MainGalleryActivity.class);
                } else {
                    requestStoragePermissions();
                }
            }
        });
        findViewById(R.id.img_launguage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The language dialog is also gated on storage permissions, even though it does
                // not touch storage.
                if (permissionsGranted) {
                    showLanguageDialog();
                } else {
                    requestStoragePermissions();
                }
            }
        });
        findViewById(R.id.img_creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permissionsGranted) {
                    FB_And_Google_Intrestital_ADs.showInterstitialThen(activity,MyCreationActivity.class);
                } else {
                   requestStoragePermissions();
                }
            }
        });
        findViewById(R.id.img_rates).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store link is built by appending this app's package name to
                // AppUtils.playStoreUrl. If no app handles the VIEW intent,
                // ActivityNotFoundException is caught and a toast is shown; the duration 1 equals
                // Toast.LENGTH_LONG.
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppUtils.playStoreUrl + getPackageName())));
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", 1).show();
                }
            }
        });
        findViewById(R.id.img_mores).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same handling as the rate button, but for a fixed developer page.
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", 1).show();
                }
            }
        });
        findViewById(R.id.img_bd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
    /**
     * The click handler matches the tapped item's text, not its index, so the order of the add
     * calls does not matter. For example, tapping "Korean" gives "ko". Text with no match returns
     * without changing anything, and cancel only dismisses the dialog.
     */
    private void showLanguageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Your Language:-");
        final ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("English");
        arrayAdapter.add("German");
        arrayAdapter.add("Chinese");
        arrayAdapter.add("French");
        arrayAdapter.add("Italian");
        arrayAdapter.add("Japanese");
        arrayAdapter.add("Korean");
        arrayAdapter.add("Russian");
        arrayAdapter.add("Spanish");
        arrayAdapter.add("Hindi");
        arrayAdapter.add("Indonesian");
        arrayAdapter.add("Norwegian");
        arrayAdapter.add("Portuguese");
        arrayAdapter.add("Turkish");
        arrayAdapter.add("Vietnamese");
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // mainHomeActivity is always the enclosing activity; only str differs between
                // branches.
                MainHomeActivity mainHomeActivity;
                String str;
                if (((String) arrayAdapter.getItem(i)).equals("English")) {
                    mainHomeActivity = MainHomeActivity.this;
                    str = "en";
                } else if (((String) arrayAdapter.getItem(i)).equals("German")) {
                    mainHomeActivity = MainHomeActivity.this;
                    str = "de";
                } else if (((String) arrayAdapter.getItem(i)).equals("Chinese")) {
                    mainHomeActivity = MainHomeActivity.this;
                    str = "zh";
                } else if (((String) arrayAdapter.getItem(i)).equals("French")) {
                    mainHomeActivity = MainHomeActivity.this;
                    str = "fr";
                } else if (((String) arrayAdapter.getItem(i)).equals("Italian")) {
                    mainHomeActivity = MainHomeActivity.this;
                    str = "it";
                } else if (((String) arrayAdapter.getItem(i)).equals("Japanese")) {
                    mainHomeActivity = MainHomeActivity.this;
                    str = "ja";
                } else if (((String) arrayAdapter.getItem(i)).equals("Korean")) {
                    mainHomeActivity = MainHomeActivity.this;
                    str = "ko";
                } else if (((String) arrayAdapter.getItem(i)).equals("Russian")) {
                    mainHomeActivity = MainHomeActivity.this;
                    str = "ru";
                } else if (((String) arrayAdapter.getItem(i)).equals("Spanish")) {
                    mainHomeActivity = MainHomeActivity.this;
                    str = "es";
                } else if (((String) arrayAdapter.getItem(i)).equals("Hindi")) {
                    mainHomeActivity = MainHomeActivity.this;
                    str = "hi";
                } else if (((String) arrayAdapter.getItem(i)).equals("Indonesian")) {
                    mainHomeActivity = MainHomeActivity.this;
                    str = "in";
                } else if (((String) arrayAdapter.getItem(i)).equals("Norwegian")) {
                    mainHomeActivity = MainHomeActivity.this;
                    str = "nb";
                } else if (((String) arrayAdapter.getItem(i)).equals("Portuguese")) {
                    mainHomeActivity = MainHomeActivity.this;
                    str = "pt";
                } else if (((String) arrayAdapter.getItem(i)).equals("Turkish")) {
                    mainHomeActivity = MainHomeActivity.this;
                    str = "tr";
                } else if (((String) arrayAdapter.getItem(i)).equals("Vietnamese")) {
                    mainHomeActivity = MainHomeActivity.this;
                    str = "vi";
                } else {
                    return;
                }
                // setLanguage runs before restartActivity so the new instance inflates with the
                // updated configuration.
                mainHomeActivity.setLanguage(str);
                MainHomeActivity.this.restartActivity();
            }
        });
        builder.show();
    }

    /**
     * Dexter asks for both permissions together, and the flag becomes true only when all are
     * granted. Any denial shows a toast and leaves the flag unchanged. When a rationale is due,
     * the flag is cleared and the request continues with no custom rationale, so the system prompt
     * appears again.
     */
    private void requestStoragePermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            permissionsGranted = true;
                        } else {
                            Toast.makeText(MainHomeActivity.this,"Please Give This Permission",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionsGranted = false;
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }
    /**
     * The new locale becomes the process default and is pushed into the base context's resources
     * through a fresh Configuration. The code is then stored in private preferences (mode 0) using
     * apply, which writes asynchronously.
     */
    public void setLanguage(String lang_code) {
        Locale locale = new Locale(lang_code);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        SharedPreferences.Editor edit = getSharedPreferences("Setting", 0).edit();
        edit.putString("My_Lang", lang_code);
        edit.apply();
    }
    /**
     * Finishes this instance and starts a new one from the same intent, so the screen is rebuilt
     * with the new language.
     */
    public void restartActivity() {
        finish();
        startActivity(getIntent());
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back does not close this screen directly; it
        // opens ThankYouActivity after an interstitial.
        FB_And_Google_Intrestital_ADs.showInterstitialThen(activity,ThankYouActivity.class);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupClickListeners, which looks up the buttons by id; the
        // update dialog is shown before the permission request starts.
        setContentView(R.layout.bp_start_activity);
        activity = this;
        Application_Update_Dialog.showUpdateDialog(activity);
        requestStoragePermissions();
        setupClickListeners();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The ad views are looked up and the native ad is reloaded on every resume, not just once
        // at creation.
        googleAdLayout = findViewById(R.id.relative_google_ads);
        fbAdLayout = findViewById(R.id.native_fb_ads);
        FB_And_Google_Native_Big.loadFbNativeBig(this,fbAdLayout,googleAdLayout);
    }
}
