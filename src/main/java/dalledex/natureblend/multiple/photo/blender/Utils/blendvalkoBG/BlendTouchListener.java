package dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import dalledex.natureblend.multiple.photo.blender.Utils.EditorViews;
import dalledex.natureblend.multiple.photo.blender.Utils.activity.MainBlendActivity;
import dalledex.natureblend.multiple.photo.blender.Utils.activity.MainLandscapeBlendActivity;

import helper.ImageSize;

/**
 * Touch handling of one blend layer (a RelativeLayout holding the source copy, the visible
 * overlay and the original, in that order). A touch selects the layer: the EditorViews fields
 * point at its views, the screen shows its previews and opacity state and the bars show its
 * level and transparency. A drag moves it. Mode 0 is the portrait screen, 1 the landscape one.
 */
public class BlendTouchListener implements View.OnTouchListener {
    private final Activity activity;
    private final int mode;
    private float offsetX;
    private float offsetY;

    public BlendTouchListener(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.offsetX = view.getX() - event.getRawX();
                this.offsetY = view.getY() - event.getRawY();
                this.select((RelativeLayout) view);
                break;
            case MotionEvent.ACTION_MOVE:
                view.setX(event.getRawX() + this.offsetX);
                view.setY(event.getRawY() + this.offsetY);
                break;
            case MotionEvent.ACTION_UP:
                this.select((RelativeLayout) view);
                break;
        }
        return true;
    }

    private void select(RelativeLayout layer) {
        ImageView blendImage = (ImageView) layer.getChildAt(0);
        ImageView topImage = (ImageView) layer.getChildAt(1);
        ImageView bottomImage = (ImageView) layer.getChildAt(2);
        EditorViews.stickerLayout = layer;
        EditorViews.blendImageView = blendImage;
        EditorViews.topImageView = topImage;
        EditorViews.bottomImageView = bottomImage;
        EditorViews.resultBitmap = ((BitmapDrawable) blendImage.getDrawable()).getBitmap();
        Bitmap original = ((BitmapDrawable) bottomImage.getDrawable()).getBitmap();
        // Tag "1" marks a shape-masked layer: its opacity bar is off and the mask can be removed.
        boolean masked = "1".equals(topImage.getTag());
        int level = Integer.parseInt(topImage.getContentDescription().toString());
        int index = (Integer) blendImage.getTag();
        SeekBar opacityBar;
        SeekBar borderBar;
        if (this.mode == 0) {
            MainBlendActivity blendActivity = (MainBlendActivity) this.activity;
            ImageSize size = MainBlendActivity.imageSizes.get(index);
            MainBlendActivity.imageWidth = size.getWidth();
            MainBlendActivity.imageHeight = size.getHeight();
            blendActivity.setPreviewImages(original, EditorViews.resultBitmap);
            blendActivity.setOpacityEnabled(!masked);
            opacityBar = MainBlendActivity.opacitySeekBar;
            borderBar = MainBlendActivity.borderSeekBar;
        } else {
            MainLandscapeBlendActivity blendActivity = (MainLandscapeBlendActivity) this.activity;
            ImageSize size = MainLandscapeBlendActivity.imageSizes.get(index);
            MainLandscapeBlendActivity.canvasWidth = size.getWidth();
            MainLandscapeBlendActivity.canvasHeight = size.getHeight();
            blendActivity.setBlendBitmaps(original, EditorViews.resultBitmap);
            blendActivity.setOpacityEnabled(!masked);
            opacityBar = MainLandscapeBlendActivity.opacitySeekBar;
            borderBar = MainLandscapeBlendActivity.borderSeekBar;
        }
        opacityBar.setProgress(level);
        borderBar.setProgress(borderBar.getMax() - topImage.getImageAlpha());
    }
}
