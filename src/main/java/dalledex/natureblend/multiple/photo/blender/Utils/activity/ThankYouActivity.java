package dalledex.natureblend.multiple.photo.blender.Utils.activity;

import android.os.Bundle;

import dalledex.natureblend.multiple.photo.blender.R;

/**
 * Shown when the user leaves the home screen: thanks the user, and leaving it closes the app.
 */
public class ThankYouActivity extends MyApplicationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thank_you_activity);
    }

    @Override
    public void onBackPressed() {
        // Closes this screen and the home screen under it, so the app is left.
        finishAffinity();
    }
}
