/*
 * Drives the ad helpers through the main looper of a Robolectric activity, with each ad class's
 * fillNextLoadForTest arranging the next load to fill. Loads that are not arranged this way get no
 * fill. The interstitial helpers share two static ad fields, which are reset before each test. The
 * tests check which ad is shown or loaded again, and whether an activity starts at once or only
 * after the ad closes. The banner and native helpers try the Facebook network first and fall back
 * to Google. The tests check which container ends up holding the ad and which views are shown,
 * hidden or filled.
 */
package com.ralledor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import dalledex.natureblend.multiple.photo.blender.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Activity activity;
    /**
     * Facebook native target. fallback is the container that receives Google's views.
     */
    private NativeAdLayout fbLayout;
    private RelativeLayout fallback;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        fbLayout = new NativeAdLayout(activity, null);
        fallback = new RelativeLayout(activity);
        // The interstitial fields are static and would carry an ad loaded in one test into the
        // next.
        FB_And_Google_Intrestital_ADs.fbInterstitialAd = null;
        FB_And_Google_Intrestital_ADs.googleInterstitialAd = null;
    }

    /**
     * Ad callbacks arrive as tasks posted to the main looper. Nothing is delivered until this runs
     * them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the class name of the next activity the test activity started, or null if it started
     * none.
     */
    private String nextStarted() {
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A Google native ad with an image or none, a store and stars, but no icon, price or advertiser. */
    static UnifiedNativeAd googleAd(final boolean withImage) {
        final NativeAd.Image image = new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(Color.rgb(76, 175, 80));
            }
        };
        return new UnifiedNativeAd() {
            public String getAdvertiser() { return null; }
            public String getBody() { return "Fresh blends every day"; }
            public String getCallToAction() { return "Install"; }
            public String getHeadline() { return "Blend Studio"; }
            public NativeAd.Image getIcon() { return null; }
            public List<NativeAd.Image> getImages() {
                return withImage ? Collections.singletonList(image) : Collections.<NativeAd.Image>emptyList();
            }
            public String getPrice() { return null; }
            public Double getStarRating() { return 4.5; }
            public String getStore() { return "Google Play"; }
            public VideoController getVideoController() { return new VideoController(); }
        };
    }

    /**
     * Reads a TextView's text under root by id. It throws if the id is missing or is not a
     * TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void initializeAdsPreloadsOneInterstitialOfEach() {
        // Nothing has been arranged to fill, so both interstitials exist after the looper runs but
        // neither has loaded.
        GetAllData.initializeAds(activity);
        idle();
        assertTrue(AudienceNetworkAds.isInitialized(activity));
        assertNotNull(FB_And_Google_Intrestital_ADs.fbInterstitialAd);
        assertNotNull(FB_And_Google_Intrestital_ADs.googleInterstitialAd);
        // Unconfigured ids get no fill.
        assertFalse(FB_And_Google_Intrestital_ADs.fbInterstitialAd.isAdLoaded());
        assertFalse(FB_And_Google_Intrestital_ADs.googleInterstitialAd.isLoaded());
    }

    @Test
    public void showInterstitialShowsTheLoadedAdElseRequestsNewOnes() {
        InterstitialAd.fillNextLoadForTest();
        FB_And_Google_Intrestital_ADs.loadGoogleInterstitial(activity);
        idle();
        InterstitialAd loaded = FB_And_Google_Intrestital_ADs.googleInterstitialAd;
        // A loaded Google interstitial is shown in place: the field keeps the same object, which
        // is now spent, and a Facebook interstitial is requested as well.
        FB_And_Google_Intrestital_ADs.showInterstitial(activity);
        assertSame(loaded, FB_And_Google_Intrestital_ADs.googleInterstitialAd);
        assertFalse(loaded.isLoaded());
        assertNotNull(FB_And_Google_Intrestital_ADs.fbInterstitialAd);

        // With nothing loaded, showInterstitial requests a new Google interstitial, which replaces
        // the spent one.
        FB_And_Google_Intrestital_ADs.showInterstitial(activity);
        assertNotSame(loaded, FB_And_Google_Intrestital_ADs.googleInterstitialAd);
    }

    @Test
    public void showInterstitialThenStartsAtOnceWithoutAd() {
        // With no ad loaded the target activity starts immediately.
        FB_And_Google_Intrestital_ADs.showInterstitialThen(activity, Activity.class);
        assertEquals(Activity.class.getName(), nextStarted());
    }

    @Test
    public void showInterstitialThenStartsAfterTheFacebookAdCloses() {
        com.facebook.ads.InterstitialAd.fillNextLoadForTest();
        FB_And_Google_Intrestital_ADs.loadFbInterstitial(activity);
        idle();
        com.facebook.ads.InterstitialAd shown = FB_And_Google_Intrestital_ADs.fbInterstitialAd;
        // A loaded Facebook ad is shown first, and the activity start waits for it to close.
        FB_And_Google_Intrestital_ADs.showInterstitialThen(activity, Activity.class);
        assertNull(nextStarted());

        // Closing the ad starts the target and replaces the field with a fresh Facebook
        // interstitial.
        shown.closeForTest();
        assertEquals(Activity.class.getName(), nextStarted());
        assertNotSame(shown, FB_And_Google_Intrestital_ADs.fbInterstitialAd);
    }

    @Test
    public void showInterstitialThenStartsAfterTheGoogleAdCloses() {
        InterstitialAd.fillNextLoadForTest();
        FB_And_Google_Intrestital_ADs.loadGoogleInterstitial(activity);
        idle();
        // The same wait applies when only the Google interstitial is loaded.
        FB_And_Google_Intrestital_ADs.showInterstitialThen(activity, Activity.class);
        assertNull(nextStarted());

        FB_And_Google_Intrestital_ADs.googleInterstitialAd.closeForTest();
        assertEquals(Activity.class.getName(), nextStarted());
    }

    @Test
    public void facebookBannerErrorPutsTheGoogleBannerInTheContainer() {
        // The Facebook banner gets no fill, so its error path puts a Google AdView into the
        // container as the only child.
        FB_And_Google_banner.loadFbBanner(activity, fallback);
        idle();
        assertEquals(1, fallback.getChildCount());
        assertTrue(fallback.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void bannerLoadsStartedTogetherEachFillTheirOwnContainer() {
        RelativeLayout other = new RelativeLayout(activity);
        // Each fill arranged here is used by the load started next. Both loads are pending at
        // once, and each result must land in its own container rather than both in one.
        com.facebook.ads.AdView.fillNextLoadForTest();
        FB_And_Google_banner.loadFbBanner(activity, fallback);
        com.facebook.ads.AdView.fillNextLoadForTest();
        FB_And_Google_banner.loadFbBanner(activity, other);
        idle();
        assertEquals(1, fallback.getChildCount());
        assertEquals(1, other.getChildCount());
        assertNotSame(fallback.getChildAt(0), other.getChildAt(0));
    }

    @Test
    public void googleAdsWithoutImagesStillFillBothNativeSlots() {
        // The Google ad has no images. Both the big and the small native helpers must still
        // inflate it and show its headline.
        AdLoader.fillNextLoadForTest(googleAd(false));
        FB_And_Google_Native_Big.loadFbNativeBig(activity, fbLayout, fallback);
        idle();
        assertEquals("Blend Studio", text(fallback.getChildAt(0), R.id.ad_headline));

        RelativeLayout small = new RelativeLayout(activity);
        AdLoader.fillNextLoadForTest(googleAd(false));
        FB_And_Google_Native_Samll_Banner.loadFbSmallBanner(activity, fbLayout, small);
        idle();
        assertEquals("Blend Studio", text(small.getChildAt(0), R.id.ad_headline));
    }

    @Test
    public void nativeBigFillsTheFacebookLayout() {
        // The Facebook native ad gets a title, body, social context and call to action. These must
        // appear in the Facebook layout, which becomes visible while the Google container is
        // hidden.
        NativeAdBase.fillNextLoadForTest("Blend Studio", "Fresh blends every day", "2 friends use it", "Install");
        FB_And_Google_Native_Big.loadFbNativeBig(activity, fbLayout, fallback);
        idle();
        assertEquals(View.VISIBLE, fbLayout.getVisibility());
        assertEquals(View.GONE, fallback.getVisibility());
        assertEquals("Blend Studio", text(fbLayout, R.id.native_ad_title));
        assertEquals("Fresh blends every day", text(fbLayout, R.id.native_ad_body));
        assertEquals("2 friends use it", text(fbLayout, R.id.native_ad_social_context));
        assertEquals("Install", text(fbLayout, R.id.native_ad_call_to_action));
    }

    @Test
    public void nativeBigFallsBackToAPopulatedGoogleAd() {
        // The Facebook load fails and the Google ad fills the fallback. Its text, store and 4.5
        // stars are bound, the icon and media views are gone, and price and advertiser are
        // invisible.
        AdLoader.fillNextLoadForTest(googleAd(true));
        FB_And_Google_Native_Big.loadFbNativeBig(activity, fbLayout, fallback);
        idle();
        assertEquals(View.GONE, fbLayout.getVisibility());
        assertEquals(View.VISIBLE, fallback.getVisibility());
        View ad = fallback.getChildAt(0);
        assertEquals("Blend Studio", text(ad, R.id.ad_headline));
        assertEquals("Fresh blends every day", text(ad, R.id.ad_body));
        assertEquals("Install", text(ad, R.id.ad_call_to_action));
        assertEquals("Google Play", text(ad, R.id.ad_store));
        assertEquals(4.5f, ((RatingBar) ad.findViewById(R.id.ad_stars)).getRating(), 0f);
        assertEquals(View.GONE, ad.findViewById(R.id.ad_app_icon).getVisibility());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_price).getVisibility());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_advertiser).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.ad_media).getVisibility());
    }

    @Test
    public void nativeBigStaysEmptyWhenNeitherNetworkFills() {
        // When neither network fills, the Facebook layout is hidden and the fallback gets no
        // children.
        FB_And_Google_Native_Big.loadFbNativeBig(activity, fbLayout, fallback);
        idle();
        assertEquals(View.GONE, fbLayout.getVisibility());
        assertEquals(0, fallback.getChildCount());
    }

    @Test
    public void smallBannerFillsTheFacebookLayoutElseTheGoogleSmallView() {
        // A Facebook ad with a null body still fills the small layout. The fallback stays empty.
        NativeAdBase.fillNextLoadForTest("Blend Studio", null, "2 friends use it", "Install");
        FB_And_Google_Native_Samll_Banner.loadFbSmallBanner(activity, fbLayout, fallback);
        idle();
        assertEquals("Blend Studio", text(fbLayout, R.id.native_ad_title));
        assertEquals("Install", text(fbLayout, R.id.native_ad_call_to_action));
        assertEquals(0, fallback.getChildCount());

        // The second load has only a Google fill, so the small Google view goes into the fallback.
        // The ad has no icon, so its icon view is gone.
        AdLoader.fillNextLoadForTest(googleAd(true));
        FB_And_Google_Native_Samll_Banner.loadFbSmallBanner(activity, fbLayout, fallback);
        idle();
        View ad = fallback.getChildAt(0);
        assertEquals("Blend Studio", text(ad, R.id.ad_headline));
        assertEquals("Install", text(ad, R.id.ad_call_to_action));
        assertEquals(View.GONE, ad.findViewById(R.id.ad_app_icon).getVisibility());
    }
}
