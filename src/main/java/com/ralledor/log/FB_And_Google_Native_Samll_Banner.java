/*
 * Shows a small native ad, trying a Facebook native banner first and loading an AdMob unified
 * native ad into a fallback container if Facebook reports an error. The Facebook ad lives in a
 * static field. Its load callback renders only when the reported ad is still the one held there,
 * so a newer loadFbSmallBanner call causes an older result to be dropped. renderFbSmallBanner
 * builds and registers the Facebook view. loadGoogleSmallBanner inflates a UnifiedNativeAdView and
 * has populateGoogleSmallBannerView fill and bind it before it replaces the container's contents.
 * No visibility is switched between the two containers.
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
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class FB_And_Google_Native_Samll_Banner extends Activity {

    /**
     * Shared by every call: replaced by each loadFbSmallBanner and compared against in onAdLoaded.
     */
    public static NativeBannerAd fbNativeBannerAd;

    /****************************************************************************
     ***************************** Load Google Small Banner ************************
     ****************************************************************************/

    public static void loadGoogleSmallBanner(final Activity activity, final RelativeLayout container) {
        // Requests from the small native ad unit; the builder gathers callbacks and options, and
        // the request runs at loadAd below.
        AdLoader.Builder builder = new AdLoader.Builder(activity,
                AdIds.googleNativeSmallAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                LayoutInflater inflater = (LayoutInflater) activity
                        .getLayoutInflater();
                // The layout's root is itself the UnifiedNativeAdView; it is inflated with no
                // parent, so its root layout attributes are ignored.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.google_native_small, null);

                // The view is filled and bound before it goes on screen.
                populateGoogleSmallBannerView(unifiedNativeAd, adView);
                // Clearing before adding leaves exactly one Google ad in the container after each
                // successful load.
                container.removeAllViews();
                container.addView(adView);
            }
        });

        // Default video options, wrapped in the native ad options.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions);

        builder.withNativeAdOptions(adOptions.build());
        // Failure is ignored and the loaded callback only calls super, so the container stays as
        // it was if AdMob returns no ad.
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        AdRequest request = new AdRequest.Builder().build();
        AdLoader adLoader = builder.build();
        adLoader.loadAd(request);
    }


    /****************************************************************************
     ***************************** Load Facebook Native Ad ************************
     ****************************************************************************/

    public static void loadFbSmallBanner(final Activity activity,
                                         final NativeAdLayout layout,
                                         final RelativeLayout fallbackContainer) {
        fbNativeBannerAd = new NativeBannerAd(activity, AdIds.nativeSmallPlacementId);
        fbNativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets.
            }

            // Falls back to Google without changing any visibility, so the fallback container must
            // already be visible for that ad to show, and the Facebook layout stays as it was.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                loadGoogleSmallBanner(activity, fallbackContainer);
            }

            // Skips results from older requests. Example: calls A then B, and A's ad finishes
            // loading afterwards; the field now holds B, so A is not rendered and only B appears.
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (fbNativeBannerAd == null || fbNativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                renderFbSmallBanner(activity, layout, fbNativeBannerAd);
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

        // Request an ad
        fbNativeBannerAd.loadAd();
    }


    /****************************************************************************
     ***************************** Render Facebook Small Banner *********************
     ****************************************************************************/

    public static void renderFbSmallBanner(final Activity activity,
                                           final NativeAdLayout layout,
                                           final NativeBannerAd ad) {
        // Unregister last ad
        ad.unregisterView();


        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_native_small, layout, false);
        // Inflated with the layout as parent only for layout parameters, then attached here; the
        // layout is not cleared, so each render adds another child.
        layout.addView(adView);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // Any earlier AdChoices control is removed, and the new one goes first in its container.
        AdOptionsView adOptionsView = new AdOptionsView(activity, ad, layout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the row's spacing when the ad has no call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the button take clicks; the icon view is passed on its own below.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // This banner form registers an icon view and no media view.
        ad.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }


    /**************************************************************************
     ********************** Populate Google Native AD *************************
     **************************************************************************/

    public static void populateGoogleSmallBannerView(final UnifiedNativeAd ads, final UnifiedNativeAdView adView) {
        // The lifecycle callback only forwards onVideoEnd to super.
        VideoController vc = ads.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Get the video media and image media, appropriate to the video status
        MediaView videoMedia = (MediaView) adView.findViewById(R.id.ad_media);
        // Both media views come straight from the ad view here, because the inflated root is the
        // UnifiedNativeAdView.
        ImageView imgMedia = adView.findViewById(R.id.ad_image);

        // One media view stays visible: video ads use the MediaView, others use the ImageView with
        // the first image if there is one.
        if (vc.hasVideoContent()) {
            adView.setMediaView(videoMedia);
            imgMedia.setVisibility(View.GONE);
        } else {
            adView.setImageView(imgMedia);
            videoMedia.setVisibility(View.GONE);

            /*the main image asset for the native ad content, when the ad has one*/
            if (!ads.getImages().isEmpty()) {
                com.google.android.gms.ads.formats.NativeAd.Image firstImage = (com.google.android.gms.ads.formats.NativeAd.Image) ads.getImages()
                        .get(0);
                imgMedia.setImageDrawable(firstImage.getDrawable());
            }
        }

        // The layout must hold each of these ids, because the getters below return these views and
        // the code casts them to TextView, Button, ImageView and RatingBar.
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

        // A missing icon uses GONE; the other optional assets use INVISIBLE so the row keeps its
        // shape.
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

        // The Double rating is narrowed to a float for the RatingBar.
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


        // Binds the ad only after all asset views are assigned and filled.
        adView.setNativeAd(ads);
    }

}
