package com.ralledor.log;

import dalledex.natureblend.multiple.photo.blender.R;

/** The views that the ad helpers and the update dialog look up: R.id under the helpers' name. */
public class ViewIds {
    public static final int ad_advertiser = R.id.ad_advertiser;
    public static final int ad_app_icon = R.id.ad_app_icon;
    public static final int ad_body = R.id.ad_body;
    public static final int ad_call_to_action = R.id.ad_call_to_action;
    public static final int ad_choices_container = R.id.ad_choices_container;
    public static final int ad_headline = R.id.ad_headline;
    public static final int ad_image = R.id.ad_image;
    public static final int ad_media = R.id.ad_media;
    public static final int ad_price = R.id.ad_price;
    public static final int ad_stars = R.id.ad_stars;
    public static final int ad_store = R.id.ad_store;
    public static final int adviews = R.id.adviews;
    public static final int letterBtn = R.id.letterBtn;
    public static final int linear_ads = R.id.linear_ads;
    public static final int native_ad_body = R.id.native_ad_body;
    public static final int native_ad_call_to_action = R.id.native_ad_call_to_action;
    public static final int native_ad_icon = R.id.native_ad_icon;
    public static final int native_ad_media = R.id.native_ad_media;
    public static final int native_ad_social_context = R.id.native_ad_social_context;
    public static final int native_ad_sponsored_label = R.id.native_ad_sponsored_label;
    public static final int native_ad_title = R.id.native_ad_title;
    public static final int native_icon_view = R.id.native_icon_view;
    public static final int updateBtn = R.id.updateBtn;
}
