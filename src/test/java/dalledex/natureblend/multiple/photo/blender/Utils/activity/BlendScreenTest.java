/*
 * Runs MainBlendActivity the way the gallery starts it, with native graphics so pixels can be
 * read, and works through photo layers in its drawing area. The first photo arrives in the intent,
 * and later ones come back from the in-app gallery. A touch selects a layer, and a drag moves it.
 * The shared state lives in static fields of EditorViews, GalleryUtils and MainBlendActivity: the
 * selected layer, its top image and its size. The tests cover the opacity and border bars,
 * background frames from assets or a cropped pick, shape masks on square layers, and Next and
 * Back. Glide and the opacity task run on their own threads, so every check waits through waitFor.
 */
package dalledex.natureblend.multiple.photo.blender.Utils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import dalledex.natureblend.multiple.photo.blender.R;
import dalledex.natureblend.multiple.photo.blender.Utils.EditorViews;
import dalledex.natureblend.multiple.photo.blender.Utils.GalleryUtils;

/** The portrait blend screen, started as the gallery starts it, with a cropped photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlendScreenTest {
    private MainBlendActivity blend;
    private RelativeLayout drawArea;

    @Before
    public void setUp() {
        // These statics hold the selected layer, the result and the gallery pick. They would
        // otherwise leak from one test into the next.
        EditorViews.stickerLayout = null;
        EditorViews.resultBitmap = null;
        GalleryUtils.selectedUri = null;
    }

    /** A cropped photo as the crop step leaves it: a blue picture with a yellow disc. */
    private static Uri photo(String name, int width, int height) throws Exception {
        // For 300 by 400 the yellow disc is centred at (150, 133.3) with radius 75, and the rest
        // of the picture is blue.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(30, 120, 200));
        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        canvas.drawCircle(width / 2f, height / 3f, width / 4f, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file);
    }

    /** Runs the main looper until the condition holds; Glide and the opacity task work on their own threads. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Idles and sleeps up to 500 times, about 5 seconds, then idles once more and fails if the
        // condition still doesn't hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Diagonal, then each shape tab in turn (Circle last): only the chosen tab's list is visible. */
    static void assertOnlyChosenShapeListShows(Activity screen) {
        // Diagonal is clicked first on each round, so every tab is opened from the same state.
        // tabs and lists must stay in the same order.
        int[] tabs = {R.id.diagonal_button, R.id.polygon_button, R.id.rectangle_button, R.id.triangle_button, R.id.circle_button};
        int[] lists = {R.id.diagonal_button_recycler_view, R.id.polygon_button_recycler_view,
                R.id.rectangle_button_recycler_view, R.id.triangle_button_recycler_view, R.id.circle_button_recycler_view};
        for (int tab = 0; tab < tabs.length; tab++) {
            screen.findViewById(R.id.diagonal_button).performClick();
            screen.findViewById(tabs[tab]).performClick();
            for (int list = 0; list < lists.length; list++) {
                assertEquals(list == tab ? View.VISIBLE : View.GONE, screen.findViewById(lists[list]).getVisibility());
            }
        }
    }

    private void start(Uri photo) throws Exception {
        // The photo goes in as a string extra named imageUri, the way the gallery starts the
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainBlendActivity.class).putExtra("imageUri", photo.toString());
        blend = Robolectric.buildActivity(MainBlendActivity.class, intent).setup().get();
        drawArea = blend.findViewById(R.id.relSave);
        // Setup is finished when the drawing area has two children, with the first photo layer at
        // index 1, and a layer is selected.
        waitFor(() -> drawArea.getChildCount() == 2 && EditorViews.stickerLayout != null);
    }

    /** Adds a photo through Add image: the in-app gallery (request 27) hands back its cropped image. */
    private void addImage(Uri photo) throws Exception {
        int layers = drawArea.getChildCount();
        blend.findViewById(R.id.lladdimage).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(blend).getNextStartedActivityForResult();
        assertEquals(MainGalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertEquals(27, gallery.requestCode);
        // The result intent carries no data, so the picked photo is passed through the static
        // GalleryUtils.selectedUri before the result is delivered.
        GalleryUtils.selectedUri = photo;
        shadowOf(blend).receiveResult(gallery.intent, Activity.RESULT_OK, null);
        // The new layer is added as one more child of the drawing area.
        waitFor(() -> drawArea.getChildCount() == layers + 1);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same. x and y are relative to the view that receives
        // the event.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Clicks a button of the newest AlertDialog, then runs what the click posted.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Draws the whole window into a bitmap and writes it as a PNG under /tmp. Nothing in the tests
     * reads the file back.
     */
    private void savePicture(String name) throws Exception {
        View screen = blend.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("/tmp/" + name + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void photoBecomesLayerThatTouchSelectsMovesAndDeleteRemoves() throws Exception {
        start(photo("portrait.jpg", 300, 400));
        RelativeLayout first = (RelativeLayout) drawArea.getChildAt(1);
        // Scaled to the 320 px wide screen, with a mosaic copy of 320 / 6 px blocks on top.
        assertEquals(320, MainBlendActivity.imageWidth);
        // 400 × 320 / 300 = 426.7, which gives 427. The mosaic block size is 320 / 6 = 53.3, which
        // gives 53.
        assertEquals(427, MainBlendActivity.imageHeight);
        assertEquals("53", ((ImageView) first.getChildAt(1)).getContentDescription());
        // (54, 142) is blue and (104, 142) yellow in the photo; the mosaic gives their block one colour.
        Bitmap mosaic = bitmapOf((ImageView) first.getChildAt(1));
        // Scaled by 320 / 300, the disc spans x 80 to 240 at row 142, so x 54 is blue and x 104 is
        // yellow. Both fall in block 1 (54 / 53 and 104 / 53), so the mosaic gives them one
        // colour.
        assertEquals(mosaic.getPixel(54, 142), mosaic.getPixel(104, 142));
        savePicture("blend-start");

        addImage(photo("square.jpg", 200, 200));
        RelativeLayout second = (RelativeLayout) drawArea.getChildAt(2);
        assertSame(second, EditorViews.stickerLayout);
        // A 200 by 200 photo scaled to 320 wide is also 320 high, and the added layer becomes the
        // selected one.
        assertEquals(320, MainBlendActivity.imageHeight);

        // A touch below the square layer selects the first one again (previews, size); a drag moves it.
        touch(drawArea, MotionEvent.ACTION_DOWN, 100, 380);
        touch(drawArea, MotionEvent.ACTION_MOVE, 140, 410);
        touch(drawArea, MotionEvent.ACTION_UP, 140, 410);
        assertSame(first, EditorViews.stickerLayout);
        assertEquals(427, MainBlendActivity.imageHeight);
        assertEquals(40f, first.getX(), 0.01);
        assertEquals(30f, first.getY(), 0.01);
        // Selecting a layer shows its image (child 2) on the delete button.
        assertSame(bitmapOf((ImageView) first.getChildAt(2)), bitmapOf(blend.deleteImageButton));

        // Delete asks first; No keeps the layer, Yes removes it, then a touch is asked for.
        blend.findViewById(R.id.imgimagedelete).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, drawArea.getChildCount());
        blend.findViewById(R.id.imgimagedelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, drawArea.getChildCount());
        assertSame(second, drawArea.getChildAt(1));
        // With the selected layer removed, delete asks for a touch instead of opening the dialog.
        blend.findViewById(R.id.imgimagedelete).performClick();
        assertEquals(blend.getString(R.string.touch_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opacityBarRepixelatesSelectedLayerAndBorderBarFadesIt() throws Exception {
        start(photo("portrait.jpg", 300, 400));
        ImageView top = EditorViews.topImageView;
        View bar = blend.findViewById(R.id.opacitySeekbar);
        // Dragged by the user: the level is applied by the background task when it is done.
        int y = bar.getHeight() / 2;
        // Touching at the left padding drags the bar to its lowest level. The task then marks the
        // image with content description "1" and gives a finer mosaic, so x 54 and x 104 differ.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getPaddingLeft() + 1, y);
        touch(bar, MotionEvent.ACTION_UP, bar.getPaddingLeft() + 1, y);
        waitFor(() -> "1".equals(String.valueOf(top.getContentDescription())));
        Bitmap fine = bitmapOf(top);
        assertNotEquals(fine.getPixel(54, 142), fine.getPixel(104, 142));

        // Set from code (not dragged), the bar starts no task.
        MainBlendActivity.opacitySeekBar.setProgress(80);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(fine, bitmapOf(top));

        // Set to 200, the border bar leaves the top image at alpha 55.
        MainBlendActivity.borderSeekBar.setProgress(200);
        assertEquals(55, top.getImageAlpha());
    }

    @Test
    public void backgroundStripLoadsAssetsAndGalleryTileCropsTheNextPickSquareForTheFrame() throws Exception {
        start(photo("portrait.jpg", 300, 400));
        ImageView frame = blend.findViewById(R.id.frameImage);
        blend.findViewById(R.id.llbackground).performClick();
        RecyclerView strip = blend.findViewById(R.id.rvControl);
        // The strip holds 27 tiles. Tile 0 is the gallery tile, and the others are asset
        // backgrounds.
        assertEquals(27, strip.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        // bg/bg3.jpg is the square one: the frame switches to square sizing.
        strip.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imageView).performClick();
        // The square background gives a 320 by 320 frame. Tile 2 then changes the frame height to
        // 448.
        waitFor(() -> frame.getLayoutParams().height == 320);
        assertEquals(320, frame.getLayoutParams().width);
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView).performClick();
        waitFor(() -> frame.getLayoutParams().height == 448);

        // The gallery tile: the device's chooser, then a square crop, and the result fills the frame.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(blend).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(blend).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo("picked.jpg", 300, 400)));
        ShadowActivity.IntentForResult crop = shadowOf(blend).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        Uri cropped = photo("framecrop.jpg", 240, 240);
        shadowOf(blend).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        waitFor(() -> frame.getDrawable() instanceof BitmapDrawable && bitmapOf(frame).getWidth() == 240);
        assertEquals(2, drawArea.getChildCount());
        assertEquals(320, frame.getLayoutParams().height);
    }

    @Test
    public void cancelledCropShowsToastAndKeepsTheFrame() throws Exception {
        start(photo("portrait.jpg", 300, 400));
        ImageView frame = blend.findViewById(R.id.frameImage);
        Bitmap before = bitmapOf(frame);
        blend.findViewById(R.id.llbackground).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) blend.findViewById(R.id.rvControl)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(blend).getNextStartedActivityForResult();
        shadowOf(blend).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo("picked.jpg", 300, 400)));
        ShadowActivity.IntentForResult crop = shadowOf(blend).getNextStartedActivityForResult();
        // A cancelled crop only shows the toast. The frame keeps the same bitmap and the layer
        // count stays 2.
        shadowOf(blend).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(blend.getString(R.string.toast_cannot_retrieve_cropped_image), ShadowToast.getTextOfLatestToast());
        assertSame(before, bitmapOf(frame));
        assertEquals(2, drawArea.getChildCount());
    }

    @Test
    public void shapesMaskSquareLayerOnlyAndPreviewRemovesTheMask() throws Exception {
        start(photo("portrait.jpg", 300, 400));
        blend.findViewById(R.id.llshape).performClick();
        assertEquals(View.VISIBLE, blend.findViewById(R.id.llshapeview).getVisibility());
        // The triangle list has 12 shapes. The helper then leaves the circle tab and list open.
        blend.findViewById(R.id.triangle_button).performClick();
        RecyclerView triangles = blend.findViewById(R.id.triangle_button_recycler_view);
        assertEquals(View.VISIBLE, triangles.getVisibility());
        assertEquals(12, triangles.getAdapter().getItemCount());
        assertOnlyChosenShapeListShows(blend);
        // The circle list is looked up before its tab is clicked so it can be used again after the
        // square layer is added.
        RecyclerView circles = blend.findViewById(R.id.circle_button_recycler_view);
        blend.findViewById(R.id.circle_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Resetting makes shownToastCount start from zero, so the wait below ends only on a new
        // toast.
        ShadowToast.reset();
        // The first layer is 320 by 427, not square, so a circle mask is refused with a toast.
        circles.getChildAt(0).findViewById(R.id.imageview).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(blend.getString(R.string.applyonsquareimages), ShadowToast.getTextOfLatestToast());

        addImage(photo("square.jpg", 200, 200));
        ImageView top = EditorViews.topImageView;
        blend.findViewById(R.id.llshape).performClick();
        circles.getChildAt(0).findViewById(R.id.imageview).performClick();
        // The masked square layer is tagged "1". Its corner (2, 2) lies outside the circle and
        // becomes transparent, while the centre (160, 160) stays opaque.
        waitFor(() -> "1".equals(top.getTag()));
        Bitmap masked = bitmapOf(top);
        assertEquals(0, Color.alpha(masked.getPixel(2, 2)));
        assertEquals(255, Color.alpha(masked.getPixel(160, 160)));
        assertEquals(View.VISIBLE, blend.findViewById(R.id.rlshapedelete).getVisibility());
        assertSame(masked, bitmapOf(blend.shapePreview));
        savePicture("blend-shape");

        // Confirming the remove-shape dialog sets the tag back to "0", gives the layer a new
        // bitmap and hides the shape delete control.
        blend.findViewById(R.id.shapeshowimage).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", top.getTag());
        assertNotSame(masked, bitmapOf(top));
        assertEquals(View.INVISIBLE, blend.findViewById(R.id.rlshapedelete).getVisibility());
    }

    @Test
    public void nextOpensEditorWithCaptureAndBackClosesPanelThenAsks() throws Exception {
        start(photo("portrait.jpg", 300, 400));
        // Cleared first, so the next assertion proves that Next captured the picture.
        EditorViews.backgroundBitmap = null;
        blend.findViewById(R.id.txtNext).performClick();
        assertNotNull(EditorViews.backgroundBitmap);
        assertEquals(MainEditActivity.class.getName(), shadowOf(blend).getNextStartedActivity().getComponent().getClassName());

        View blendPanel = blend.findViewById(R.id.seekbarDisplay);
        assertEquals(View.VISIBLE, blendPanel.getVisibility());
        // The first Back only hides the blend panel. Later Backs ask first: No keeps the screen
        // open and Yes finishes it.
        blend.onBackPressed();
        assertEquals(View.INVISIBLE, blendPanel.getVisibility());
        blend.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(!blend.isFinishing());
        blend.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(blend.isFinishing());
    }
}
