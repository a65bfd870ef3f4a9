package base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * Base of the app's screens: applies the language that the home screen saved under "My_Lang" in
 * the "Setting" preferences, in the way the home screen sets it.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applySavedLanguage();
        super.onCreate(savedInstanceState);
    }

    private void applySavedLanguage() {
        String langCode = getSharedPreferences("Setting", MODE_PRIVATE).getString("My_Lang", "");
        if (langCode.isEmpty()) {
            return;
        }
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
    }
}
