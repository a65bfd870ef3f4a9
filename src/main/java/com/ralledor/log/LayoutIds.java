package com.ralledor.log;

import dalledex.natureblend.multiple.photo.blender.R;

/** The layouts that the ad helpers and the update dialog inflate: R.layout under the helpers' name. */
public class LayoutIds {
    public static final int fb_native_big = R.layout.fb_native_big;
    public static final int fb_native_small = R.layout.fb_native_small;
    public static final int google_native_big = R.layout.google_native_big;
    public static final int google_native_small = R.layout.google_native_small;
    public static final int update_dailog = R.layout.update_dailog;
}
