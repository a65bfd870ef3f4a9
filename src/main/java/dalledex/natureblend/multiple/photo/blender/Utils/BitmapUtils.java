package dalledex.natureblend.multiple.photo.blender.Utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers shared by both blend screens.
 */
public class BitmapUtils {

    /**
     * Scales the bitmap, keeping its aspect ratio, to the largest size that fits the screen.
     */
    public static Bitmap scaleToScreen(Bitmap bitmap, int screenWidth, int screenHeight) {
        float scale = Math.min((float) screenWidth / bitmap.getWidth(), (float) screenHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Returns a width x height mosaic copy of the bitmap: each blockSize x blockSize square takes
     * the average colour of its pixels. A block size of 1 gives a plain copy.
     */
    public static Bitmap pixelate(Bitmap bitmap, int blockSize, int width, int height) {
        Bitmap source = bitmap;
        if (source.getWidth() != width || source.getHeight() != height) {
            source = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int step = Math.max(1, blockSize);
        for (int top = 0; top < height; top += step) {
            int bottom = Math.min(height, top + step);
            for (int left = 0; left < width; left += step) {
                int right = Math.min(width, left + step);
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int color = pixels[y * width + x];
                        a += color >>> 24;
                        r += (color >> 16) & 0xFF;
                        g += (color >> 8) & 0xFF;
                        b += color & 0xFF;
                    }
                }
                int count = (bottom - top) * (right - left);
                int average = (int) (a / count) << 24 | (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        pixels[y * width + x] = average;
                    }
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
