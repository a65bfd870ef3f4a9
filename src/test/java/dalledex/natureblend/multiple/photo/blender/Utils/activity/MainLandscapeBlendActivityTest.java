/*
 * Drives the landscape blend screen under Robolectric with native graphics and the land qualifier,
 * checking real pixels of the layers and the background frame. Static editor and gallery fields
 * carry state between the screen and these tests, so each test starts by clearing them. Helpers
 * write JPEG photos to the cache folder, start the screen with a photo URI, then poll the main
 * looper until asynchronous loading ends. Touches, seek bar drags and dialog confirmations are
 * sent straight to views. The tests cover moving, adding and deleting layers, the two bars,
 * backgrounds, shape masks, the next and back flow, failed results and locked online backgrounds.
 */
package dalledex.natureblend.multiple.photo.blender.Utils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import dalledex.natureblend.multiple.photo.blender.R;
import dalledex.natureblend.multiple.photo.blender.Utils.EditorViews;
import dalledex.natureblend.multiple.photo.blender.Utils.GalleryUtils;
import model.ImageEntry;

/** The landscape blend screen, started as the gallery starts it after a crop, on a landscape phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class MainLandscapeBlendActivityTest {
    /**
     * Set by start; canvas is the container whose child 0 is not a layer and whose children from
     * index 1 up are photo layers, and frame holds the background bitmap.
     */
    private MainLandscapeBlendActivity activity;
    private ViewGroup canvas;
    private ImageView frame;

    @Before
    public void clearSharedState() {
        // These statics outlive a test in the same JVM, so a layer or selection left from an
        // earlier test would make the assertSame and null checks below pass or fail for the wrong
        // reason.
        EditorViews.stickerLayout = null;
        EditorViews.resultBitmap = null;
        GalleryUtils.selectedUri = null;
        GalleryUtils.hasSelection = false;
        GalleryUtils.selectedPosition = 0;
    }

    /** A JPEG in the cache folder: a red gradient from left to right, or one colour. */
    private static Uri photo(String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // A colour of 0 selects the gradient, so fully transparent can never be asked for as a
        // solid colour; eraseColor is then overwritten pixel by pixel.
        if (color == 0) {
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    // Red rises with x and never reaches 255: for w = 600, x = 300 gives 127 and x
                    // = 599 gives 254, so neighbouring blocks of a pixelated layer differ in red.
                    bitmap.setPixel(x, y, Color.rgb(x * 255 / w, 0, 0));
                }
            }
        }
        // Names repeat across tests, so each call overwrites the file left by an earlier one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy even at quality 95, which is why colour checks go through near instead
            // of exact equality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds,
        // giving background work time to post its results back.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A condition still false after the last idle fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    private static boolean near(int actual, int expected) {
        // Each of red, green and blue must differ by less than 12 and alpha is ignored; for
        // example red 0x4E against 0x58 differs by 10 and passes.
        return Math.abs(Color.red(actual) - Color.red(expected)) < 12 && Math.abs(Color.green(actual) - Color.green(expected)) < 12
                && Math.abs(Color.blue(actual) - Color.blue(expected)) < 12;
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Throws ClassCastException unless the drawable is a BitmapDrawable, so callers wait for a
        // bitmap before reading it.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private int frameCenter() {
        if (!(frame.getDrawable() instanceof BitmapDrawable)) {
            // Returning 0 lets await keep polling frameCenter before the background has loaded
            // instead of throwing.
            return 0;
        }
        Bitmap bitmap = bitmapOf(frame);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Starts the screen as the gallery does after a crop, and waits for the layer and the background. */
    private void start(Uri cropped) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainLandscapeBlendActivity.class);
        // The screen reads the cropped photo from this string extra, so the URI goes in as text
        // rather than as intent data.
        intent.putExtra("imageUri", cropped.toString());
        // setup runs create, start, resume and visible, so the views have sizes before the test
        // reads them.
        activity = Robolectric.buildActivity(MainLandscapeBlendActivity.class, intent).setup().get();
        canvas = activity.findViewById(R.id.relSave);
        frame = activity.findViewById(R.id.frameImage);
        // Two children means the first photo layer has been added next to child 0.
        await(() -> canvas.getChildCount() == 2 && frame.getDrawable() instanceof BitmapDrawable);
    }

    /** Add image: the gallery (request 27) crops a photo and hands it back through GalleryUtils. */
    private void addImage(Uri cropped) throws Exception {
        int layers = canvas.getChildCount();
        activity.findViewById(R.id.lladdimage).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainGalleryActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(27, started.requestCode);
        // Clicking add image sets hasSelection before launching the gallery; the test then plays
        // the gallery's part by storing the crop and clearing the flag before delivering RESULT_OK
        // with no data.
        assertTrue(GalleryUtils.hasSelection);
        GalleryUtils.selectedUri = cropped;
        GalleryUtils.hasSelection = false;
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        // Compares with the count taken before the click, so it works whatever number of layers
        // exists already.
        await(() -> canvas.getChildCount() == layers + 1);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are local to the view, and dispatching on the view itself skips the parent's
        // hit testing; meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags the bar's thumb from its left end to the given fraction of its track. */
    private static void drag(SeekBar bar, float fraction) {
        float y = bar.getHeight() / 2f;
        // Maps the fraction onto the track between the paddings: width 300 with 15 padding each
        // side and fraction 0.2 gives 15 + 0.2 × 270 = 69.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // Pressing at the left end of the track first makes the move set the progress from there.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y);
        touch(bar, MotionEvent.ACTION_MOVE, x, y);
        touch(bar, MotionEvent.ACTION_UP, x, y);
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs work the positive button posts, so callers can assert on its effect
        // immediately.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void savePng(Activity activity, String name) throws Exception {
        // Renders the whole window into a PNG for a person to look at; no test reads the file
        // back.
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(new File("/tmp", name))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void croppedPhotoIsALayerThatMovesAndCanBeAddedToAndDeleted() throws Exception {
        start(photo("crop.jpg", 600, 400, Color.BLUE));
        // The 2:1 canvas shows the first bglandscape background under the photo's layer.
        assertEquals(2 * canvas.getHeight(), canvas.getWidth());
        assertTrue(near(frameCenter(), 0xFF4E7D5B));
        ViewGroup first = (ViewGroup) canvas.getChildAt(1);
        assertSame(first, EditorViews.stickerLayout);
        ImageView overlay = (ImageView) first.getChildAt(1);
        // The overlay is child 1 of the layer, and its corner still shows the photo's blue.
        assertTrue(near(bitmapOf(overlay).getPixel(10, 10), Color.BLUE));
        savePng(activity, "landscape_blend.png");

        touch(first, MotionEvent.ACTION_DOWN, 100, 50);
        touch(first, MotionEvent.ACTION_MOVE, 130, 70);
        touch(first, MotionEvent.ACTION_UP, 130, 70);
        // The layer starts at 0,0 and follows the finger: moving from 100,50 to 130,70 shifts it
        // by 30 and 20.
        assertEquals(30f, first.getX(), 0.01f);
        assertEquals(20f, first.getY(), 0.01f);

        addImage(photo("second.jpg", 300, 300, Color.YELLOW));
        ViewGroup second = (ViewGroup) canvas.getChildAt(2);
        assertSame(second, EditorViews.stickerLayout);
        // A down event alone on another layer is enough to make it the selected one.
        touch(first, MotionEvent.ACTION_DOWN, 5, 5);
        assertSame(first, EditorViews.stickerLayout);

        activity.findViewById(R.id.imgimagedelete).performClick();
        confirm();
        // Deleting the selected first layer shifts the second down to index 1 and leaves nothing
        // selected.
        assertEquals(2, canvas.getChildCount());
        assertSame(second, canvas.getChildAt(1));
        assertNull(EditorViews.stickerLayout);
        activity.findViewById(R.id.imgimagedelete).performClick();
        // With no selection, delete shows this toast instead of a dialog.
        assertEquals(activity.getString(R.string.touch_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opacityAndBorderBarsActOnTheSelectedLayer() throws Exception {
        // The gradient photo makes pixelation visible, since blocks of equal colour only show up
        // where colour changes along x.
        start(photo("gradient.jpg", 600, 300, 0));
        ViewGroup first = (ViewGroup) canvas.getChildAt(1);
        addImage(photo("other.jpg", 400, 200, Color.GREEN));
        ImageView secondOverlay = (ImageView) ((ViewGroup) canvas.getChildAt(2)).getChildAt(1);
        // Selects the first layer so the bars act on it while the second layer stays untouched.
        touch(first, MotionEvent.ACTION_DOWN, 5, 5);
        touch(first, MotionEvent.ACTION_UP, 5, 5);
        ImageView overlay = (ImageView) first.getChildAt(1);

        SeekBar opacity = activity.findViewById(R.id.opacitySeekbar);
        drag(opacity, 0.2f);
        int level = opacity.getProgress();
        // A level above 2 keeps the block edge away from pixel 0, so the two pixel checks test a
        // real block.
        assertTrue(level > 2);
        // The overlay's content description is set to the level once the new mosaic is in place,
        // which marks the end of the asynchronous work.
        await(() -> overlay.getContentDescription().toString().equals(String.valueOf(level)));
        // The layer is re-pixelated in blocks of the bar's level.
        Bitmap mosaic = bitmapOf(overlay);
        // Pixels 0,0 and level−1,level−1 share one block, while x = level starts the next block,
        // whose red differs along the gradient.
        assertEquals(mosaic.getPixel(0, 0), mosaic.getPixel(level - 1, level - 1));
        assertNotEquals(mosaic.getPixel(0, 0), mosaic.getPixel(level, 0));

        SeekBar border = activity.findViewById(R.id.borderSeekbar);
        drag(border, 0.5f);
        // The border bar runs in reverse into image alpha: a higher progress gives a more
        // transparent layer.
        assertEquals(border.getMax() - border.getProgress(), overlay.getImageAlpha());
        // The unselected layer keeps its alpha of 230.
        assertEquals(230, secondOverlay.getImageAlpha());
    }

    @Test
    public void backgroundStripLoadsAssetsAndGalleryTileCropsAPhotoIntoTheFrame() throws Exception {
        start(photo("crop.jpg", 600, 400, Color.BLUE));
        activity.findViewById(R.id.llbackground).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_backgroundoption).getVisibility());
        RecyclerView strip = activity.findViewById(R.id.rvControl);
        // Measuring and laying out the strip by hand makes the RecyclerView bind holders, so the
        // holder at position 3 exists to click.
        strip.measure(View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 470, 80);
        ImageView tile = strip.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imageView);
        // Asset tiles load their thumbnails asynchronously, and the click is only tested after the
        // image appears.
        await(() -> tile.getDrawable() != null);
        tile.performClick();
        await(() -> near(frameCenter(), 0xFF7A4E8C));

        // The tile at position 0 opens a system chooser to pick a photo rather than loading an
        // asset.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent picked = new Intent().setData(photo("picked.jpg", 500, 500, Color.MAGENTA));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        // The picked photo goes to uCrop with the ratio fixed at 6:3; uCrop's result fills the frame.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The test expects this request code from the crop launch, and the ratio extras fix the
        // 6:3 shape.
        assertEquals(69, crop.requestCode);
        assertEquals(6f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(3f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        Intent cropped = new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, photo("BlendCropImage.jpg", 600, 300, Color.CYAN));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        await(() -> near(frameCenter(), Color.CYAN));
        // A new background replaces the frame only and adds no layer.
        assertEquals(2, canvas.getChildCount());
    }

    @Test
    public void shapesMaskOnlyASquareLayerAndThePreviewRemovesTheMask() throws Exception {
        start(photo("wide.jpg", 600, 400, Color.BLUE));
        activity.findViewById(R.id.llshape).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llshapeview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_menu_layout).getVisibility());
        BlendScreenTest.assertOnlyChosenShapeListShows(activity);
        RecyclerView circles = activity.findViewById(R.id.circle_button_recycler_view);
        circles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview).performClick();
        // The first layer is 600 by 400, so the circle is refused with this toast and nothing is
        // masked.
        assertEquals(activity.getString(R.string.applyonsquareimages), ShadowToast.getTextOfLatestToast());

        addImage(photo("square.jpg", 400, 400, Color.YELLOW));
        ImageView overlay = (ImageView) EditorViews.stickerLayout.getChildAt(1);
        circles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview).performClick();
        // The tag turns to "1" once the mask is applied to the overlay.
        await(() -> "1".equals(overlay.getTag()));
        Bitmap masked = bitmapOf(overlay);
        // A corner pixel falls outside the circle and becomes fully transparent while the centre
        // keeps the photo.
        assertEquals(0, Color.alpha(masked.getPixel(1, 1)));
        assertTrue(near(masked.getPixel(masked.getWidth() / 2, masked.getHeight() / 2), Color.YELLOW));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlshapedelete).getVisibility());
        // The opacity bar is disabled while a shape mask is on.
        assertFalse(activity.findViewById(R.id.opacitySeekbar).isEnabled());

        activity.findViewById(R.id.shapeshowimage).performClick();
        confirm();
        // Confirming the preview restores the unmasked bitmap, clears the tag to "0" and hides the
        // shape delete control.
        assertEquals("0", overlay.getTag());
        assertEquals(255, Color.alpha(bitmapOf(overlay).getPixel(1, 1)));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rlshapedelete).getVisibility());
    }

    @Test
    public void nextCapturesTheCanvasForTheEditorAndBackClosesPanelsThenAsks() throws Exception {
        start(photo("crop.jpg", 600, 400, Color.BLUE));
        shadowOf(activity).clickMenuItem(R.id.txtNext);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainEditActivity.class.getName(), next.getComponent().getClassName());
        // The snapshot handed to the editor has exactly the canvas size.
        assertEquals(canvas.getWidth(), EditorViews.backgroundBitmap.getWidth());
        assertEquals(canvas.getHeight(), EditorViews.backgroundBitmap.getHeight());
        // The editor opens in its landscape layout, the one without the banner.
        MainEditActivity editor = Robolectric.buildActivity(MainEditActivity.class, next).setup().get();
        assertNotNull(editor.findViewById(R.id.ivFrame));
        assertNull(editor.findViewById(R.id.adView));

        // The blend panel is open from the start: back closes it, then asks before leaving.
        View panel = activity.findViewById(R.id.seekbarDisplay);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The first back only closes the open panel; the second shows a dialog and the screen
        // finishes only after confirmation.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        confirm();
        assertTrue(activity.isFinishing());
    }
    @Test
    public void aGalleryReturnWithoutImageOrAFailedCropOnlyShowsTheToast() throws Exception {
        start(photo("crop.jpg", 600, 400, Color.BLUE));
        activity.findViewById(R.id.lladdimage).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // GalleryUtils.selectedUri is still null from the reset, so the result has no image and
        // only the toast appears.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.toast_cannot_retrieve_cropped_image), ShadowToast.getTextOfLatestToast());
        assertEquals(2, canvas.getChildCount());

        ShadowToast.reset();
        // A cancelled crop leaves the frame on its first background.
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.toast_cannot_retrieve_cropped_image), ShadowToast.getTextOfLatestToast());
        assertTrue(near(frameCenter(), 0xFF4E7D5B));
    }

    @Test
    public void aTapOnALockedOnlineBackgroundOnlyPicksItAndKeepsTheFrame() throws Exception {
        start(photo("crop.jpg", 600, 400, Color.BLUE));
        ImageEntry locked = new ImageEntry();
        locked.setName("7");
        locked.setLocked(1L);
        locked.setImageUrl(photo("online.jpg", 600, 300, Color.CYAN).toString());
        locked.setThumbUrl(locked.getImageUrl());
        // Replacing allPhotos and calling loadPage(0) fills the online list with a single locked
        // entry without any network.
        activity.allPhotos = new ArrayList<>(Collections.singletonList(locked));
        activity.loadPage(0);
        RecyclerView online = activity.findViewById(R.id.onlinemRecycleview);
        online.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        online.layout(0, 0, 400, 400);
        online.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap records the entry as current but does not load it into the frame.
        assertSame(locked, activity.currentPhoto);
        assertTrue(near(frameCenter(), 0xFF4E7D5B));
    }

    @Test
    public void theOpacityBarAtZeroBlendsInBlocksOfOne() throws Exception {
        start(photo("gradient.jpg", 600, 300, 0));
        ImageView overlay = EditorViews.topImageView;
        Bitmap start = bitmapOf(overlay);
        // The starting mosaic uses blocks wider than 30 pixels, so two gradient pixels 30 apart
        // still match.
        assertEquals(start.getPixel(0, 0), start.getPixel(30, 0));
        SeekBar opacity = activity.findViewById(R.id.opacitySeekbar);
        drag(opacity, 0f);
        assertEquals(0, opacity.getProgress());
        // A bar at 0 still produces blocks of one pixel, reported as "1", so pixels 30 apart now
        // differ along the gradient.
        await(() -> "1".equals(overlay.getContentDescription().toString()));
        Bitmap plain = bitmapOf(overlay);
        assertNotEquals(plain.getPixel(0, 0), plain.getPixel(30, 0));
    }
}
