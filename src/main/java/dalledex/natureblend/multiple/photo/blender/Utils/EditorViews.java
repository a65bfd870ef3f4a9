/*
 * Static slots for bitmaps and views shared between editor screens. Each starts null and holds
 * whatever was last assigned to it.
 */
package dalledex.natureblend.multiple.photo.blender.Utils;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class EditorViews {
    public static Bitmap backgroundBitmap;
    public static ImageView topImageView;
    public static ImageView bottomImageView;
    public static RelativeLayout stickerLayout;
    public static Bitmap resultBitmap;
    public static ImageView blendImageView;
}
