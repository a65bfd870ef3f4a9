/*
 * Checks that ThemeAttributes resolves theme attributes that refer to a colour state list and to a
 * drawable, using AppCompat's light theme on a Robolectric activity.
 */
package app.theme;

import static org.junit.Assert.assertNotNull;

import android.content.res.TypedArray;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeAttributesTest {

    @Test
    public void resolvesReferencedColourListsAndDrawables() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // Index 0 is textColorPrimary and index 1 is homeAsUpIndicator, which matches the indices
        // passed to the resolvers below.
        TypedArray a = activity.obtainStyledAttributes(new int[]{
                android.R.attr.textColorPrimary, androidx.appcompat.R.attr.homeAsUpIndicator});
        try {
            assertNotNull(ThemeAttributes.resolveColorStateList(activity, a, 0).getDefaultColor());
            assertNotNull(ThemeAttributes.resolveDrawable(activity, a, 1));
        } finally {
            // Recycling in finally hands the TypedArray back even when an assertion fails.
            a.recycle();
        }
    }
}
