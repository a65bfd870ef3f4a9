/*
 * Checks for a newer release through UpdateChecker and, when the listener reports one, shows a
 * borderless dialog that can open this app's Play Store page. showUpdateDialog stores the given
 * activity in a static field. The listener callbacks read that field when they run, not when it
 * was set, so a later call changes which activity builds the dialog, supplies the package name and
 * starts the store intent. The listener is attached before check() starts, and a reported error
 * shows nothing.
 */
package com.ralledor.log;

import dalledex.natureblend.multiple.photo.blender.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import check.UpdateChecker;
import model.UpdateInfo;
import app.update.UpdateError;

public class Application_Update_Dialog extends Activity {

    /**
     * Set on every showUpdateDialog call and read by the callbacks only when they fire, so they
     * always act on the most recently passed activity.
     */
    public static Activity dialogActivity;

    public static void showUpdateDialog(Activity current) {
        dialogActivity = current;
        // A null activity skips the check entirely, and no listener is created.
        if (dialogActivity != null) {
            UpdateChecker checker = new UpdateChecker(dialogActivity);
            checker.setListener(new UpdateChecker.UpdateListener() {
                @Override
                public void onUpdateChecked(UpdateInfo info, Boolean updateAvailable) {
                    info.load();
                    String name = "" + info.getVersionName();
                    info.validate();
                    String code = "" + info.getVersionCode();
                    String update = Boolean.toString(updateAvailable);

                    // The dialog appears only when the checker reports an update; otherwise the
                    // callback ends without any UI.
                    if (updateAvailable) {
                        // Update Dialogue
                        final Dialog dialog = new Dialog(dialogActivity);
                        // Window features must be requested before setContentView, so the title is
                        // removed first.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // The transparent window background lets the layout's own shape show
                        // instead of the default dialog frame.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.update_dailog);
                        // letterBtn only dismisses the dialog; updateBtn opens the store page and
                        // then dismisses it.
                        ImageView letterBtn = dialog.findViewById(R.id.letterBtn);
                        TextView updateBtn = dialog.findViewById(R.id.updateBtn);

                        // ON Letter Button Click
                        letterBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // On Update Button Click
                        updateBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //Open this app link in play store for update
                                final String appName = dialogActivity.getPackageName();//your application package name
                                // The store URL is built from the running app's package name, so
                                // it points at this app's own listing.
                                try {
                                    dialogActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("https://play.google.com/store/apps/details?id="
                                                    + appName)));
                                } catch (ActivityNotFoundException anfe) {
                                    dialogActivity
                                            .startActivity(new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                                            + appName)));

                                }
                                // Closes the dialog once the store intent has been started.
                                dialog.dismiss();
                            }
                        });

                        // Show Update Dailog
                        dialog.show();

                    }
                }

                // Errors are ignored: no dialog is shown and the check is not retried.
                @Override
                public void onError(UpdateError error) {
                }
            });

            // Start the check
            checker.check();
        }
    }
}
