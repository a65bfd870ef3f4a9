package transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Masks the bitmap with a shape drawable: only the pixels under the shape's opaque parts are kept.
 * The shape code tells the shapes apart in Glide's cache keys.
 */
public class ShapeMaskTransformation extends BitmapTransformation {
    private static final String ID = "transform.ShapeMaskTransformation.";
    private final int shapeCode;
    private final Drawable mask;

    public ShapeMaskTransformation(int shapeCode, Drawable mask) {
        this.shapeCode = shapeCode;
        this.mask = mask;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.mask.setBounds(0, 0, outWidth, outHeight);
        this.mask.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(toTransform, null, new Rect(0, 0, outWidth, outHeight), paint);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ShapeMaskTransformation && ((ShapeMaskTransformation) other).shapeCode == this.shapeCode;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + this.shapeCode;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + this.shapeCode).getBytes(Charset.forName("UTF-8")));
    }
}
