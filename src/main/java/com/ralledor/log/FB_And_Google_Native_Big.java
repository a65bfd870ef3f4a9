/*
 * Shows a large native ad, trying Facebook first and loading an AdMob unified native ad into a
 * fallback container when Facebook reports an error. loadFbNativeBig is the entry point. Its
 * listener switches visibility between the Facebook NativeAdLayout and the fallback
 * RelativeLayout, then either builds the Facebook ad view or calls loadGoogleNativeBig. The Google
 * path inflates its own layout, hands it to populateGoogleNativeAd to fill and bind, and replaces
 * the container's children with it. The class keeps no fields, and each load builds new ad
 * objects.
 */
package com.ralledor.log;

import dalledex.natureblend.multiple.photo.blender.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class FB_And_Google_Native_Big extends Activity {

    /****************************************************************************
     ***************************** Load Google Native Ad ************************
     ****************************************************************************/
    public static void loadGoogleNativeBig(final Activity activity,
                                           final RelativeLayout container) {
        // The builder collects the loaded callback, the video options and the failure listener;
        // nothing is requested until loadAd at the end.
        AdLoader.Builder builder = new AdLoader.Builder(activity,
                AdIds.googleNativeBigAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                LayoutInflater inflater = (LayoutInflater) activity
                        .getLayoutInflater();

                // Inflated with no parent, so the root's layout attributes are ignored, and
                // addView below gives it the container's default parameters.
                View view = inflater.inflate(R.layout.google_native_big, null);

                // The media and image views are looked up inside this LinearLayout, while the
                // text, icon and rating views are found through the UnifiedNativeAdView.
                LinearLayout ll = view.findViewById(R.id.linear_ads);

                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) view
                        .findViewById(R.id.adviews);
                populateGoogleNativeAd(unifiedNativeAd, unifiedNativeAdView, ll);

                // Clearing first keeps one ad in the container, so a later load replaces the
                // earlier one instead of stacking below it.
                container.removeAllViews();
                container.addView(view);
            }
        });

        // Default video options are passed through the native ad options; no builder setting is
        // changed.
        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder();

        adOptions.setVideoOptions(videoOptions);

        builder.withNativeAdOptions(adOptions.build());

        // Load failures are swallowed, so the container keeps whatever it showed before and no
        // further fallback is tried.
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        });

        AdRequest request = new AdRequest.Builder().build();

        AdLoader adLoader = builder.build();

        adLoader.loadAd(request);
    }


    /**************************************************************************
     ********************** Populate Google Native AD *************************
     **************************************************************************/
    public static void populateGoogleNativeAd(final UnifiedNativeAd ads,
                                              final UnifiedNativeAdView adView, LinearLayout linearLayout) {
        // The lifecycle callback only forwards onVideoEnd to super and adds no behaviour of its
        // own.
        VideoController vc = ads.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Get the video media and image media, appropriate to the video status
        com.google.android.gms.ads.formats.MediaView videoMedia = (com.google.android.gms.ads.formats.MediaView) linearLayout.findViewById(R.id.ad_media);

        ImageView imgMedia = linearLayout.findViewById(R.id.ad_image);

        // Exactly one media view stays visible. Video ads use the MediaView; all others use the
        // ImageView, which is filled from the first image when one exists.
        if (vc.hasVideoContent()) {
            adView.setMediaView(videoMedia);
            imgMedia.setVisibility(View.GONE);
        } else {

            adView.setImageView(imgMedia);
            videoMedia.setVisibility(View.GONE);

            // Shows the first image; an ad with no images leaves the image view empty.
            if (!ads.getImages().isEmpty()) {
                com.google.android.gms.ads.formats.NativeAd.Image firstImage = (com.google.android.gms.ads.formats.NativeAd.Image) ads.getImages()
                        .get(0);
                imgMedia.setImageDrawable(firstImage.getDrawable());
            }
        }

        // Each asset view is assigned here before the getters below read it back, and the code
        // casts them to TextView, Button, ImageView and RatingBar, so the layout must hold those
        // ids with matching types.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(ads.getHeadline());
        ((TextView) adView.getBodyView()).setText(ads.getBody());
        ((Button) adView.getCallToActionView()).setText(ads.getCallToAction());

        // A missing icon collapses with GONE, while a missing price, store, rating or advertiser
        // below uses INVISIBLE and keeps its space.
        if (ads.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ads.getIcon()
                    .getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (ads.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ads.getPrice());
        }

        if (ads.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ads.getStore());
        }

        // The rating arrives as a Double and is narrowed to a float for the RatingBar.
        if (ads.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(ads.getStarRating()
                    .floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (ads.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(ads.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Binds the ad last, after every asset view has been assigned and filled.
        adView.setNativeAd(ads);
    }


    /****************************************************************************
     ***************************** Load Facebook Native Ad ************************
     ****************************************************************************/
    public static void loadFbNativeBig(final Activity activity,
                                       final NativeAdLayout nativeAdLayout,
                                       final RelativeLayout fallbackContainer) {
        // Held in a final local that the listener captures, so each call has a separate ad with
        // its own callbacks.
        final NativeAd nativeAd = new NativeAd(activity, AdIds.nativeBigPlacementId);

        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            // On failure the Facebook layout is hidden and the fallback is made visible before the
            // Google load starts, so the Google ad lands in a shown container.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                fallbackContainer.setVisibility(View.VISIBLE);
                nativeAdLayout.setVisibility(View.GONE);
                loadGoogleNativeBig(activity, fallbackContainer);
            }

            // Success reverses the swap made in onError: the Facebook layout becomes visible and
            // the fallback is hidden.
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                nativeAdLayout.setVisibility(View.VISIBLE);
                fallbackContainer.setVisibility(View.GONE);
                // Clears any earlier view registration of this ad before new views are registered
                // at the end of this callback.
                nativeAd.unregisterView();

                // Inflated against nativeAdLayout only for its layout parameters and then added by
                // hand; the layout is not cleared first, so any earlier children stay.
                LinearLayout adView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fb_native_big, nativeAdLayout, false);
                nativeAdLayout.addView(adView);

                // Add the AdOptionsView
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                // The AdOptionsView replaces whatever the choices container held and is inserted
                // at index 0.
                AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text.
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                // The title view shows the advertiser name rather than a separate headline.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space when the ad has no call to
                // action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Create a list of clickable views
                List<View> clickableViews = new ArrayList<>();
                // Only the title and the call-to-action button take clicks; the media and icon
                // views are passed separately to registerViewForInteraction.
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(
                        adView,
                        nativeAdMedia,
                        nativeAdIcon,
                        clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Initiate a request to load an ad.
        nativeAd.loadAd();
    }


}
