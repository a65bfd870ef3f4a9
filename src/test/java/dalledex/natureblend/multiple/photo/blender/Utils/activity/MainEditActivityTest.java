/*
 * Exercises MainEditActivity and the screens it leads to, ShareActivity and MyCreationActivity,
 * mostly by reading rendered pixels. startEditor puts a half red, half blue picture into the
 * static EditorViews.backgroundBitmap, which the editor is expected to show, then builds the
 * activity. Helpers render views to bitmaps, find the box and sums of the pixels of one exact
 * colour, and send synthetic touches whose positions come from those pixels. Text and sticker
 * state is static on MainEditActivity, so it is cleared before each test; frames advances looper
 * time, and await also sleeps in real time for work finishing off the looper.
 */
package dalledex.natureblend.multiple.photo.blender.Utils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import dalledex.natureblend.multiple.photo.blender.R;
import dalledex.natureblend.multiple.photo.blender.Utils.AppUtils;
import dalledex.natureblend.multiple.photo.blender.Utils.EditorViews;
import dalledex.natureblend.multiple.photo.blender.Utils.GalleryUtils;
import dalledex.natureblend.multiple.photo.blender.Utils.blendcolorseekbar.BlendColorSeekBar;
import dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG.BlendTabHost;
import sticker.StickerView;
import text.StickerTextView;

/**
 * Native graphics gives real, exact pixel colours, which the colour searches below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainEditActivityTest {
    /**
     * Exact colours searched for in rendered stickers; antialiased edge pixels of a slightly
     * different colour are not counted.
     */
    private static final int NATURE_STICKER_1 = Color.rgb(102, 187, 106);
    private static final int TOP_HANDLE = Color.rgb(0, 140, 0);

    @Before
    public void resetEditorState() {
        // Static fields outlive a test within the JVM, so each test starts with no text items and
        // nothing selected.
        MainEditActivity.textItems.clear();
        MainEditActivity.currentTextView = null;
        MainEditActivity.currentSticker = null;
    }

    // As the blend screens do: the captured picture (left half red, right half blue), then the editor.
    private static MainEditActivity startEditor(int selectedPosition) {
        // 1 opens the portrait editor and 0 the landscape one, as the landscape test checks.
        GalleryUtils.selectedPosition = selectedPosition;
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // Fills x 150 to 300, the right half, with blue, so the flip test can tell the sides apart
        // at pixels (0, 0) and (299, 0).
        new Canvas(picture).drawRect(150, 0, 300, 300, blue);
        EditorViews.backgroundBitmap = picture;
        MainEditActivity activity = Robolectric.buildActivity(MainEditActivity.class).setup().get();
        frames();
        return activity;
    }

    private static void frames() {
        // Runs 800 ms of virtual time on the main looper, enough for posted layout and animations
        // to settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 tries, each 800 ms of looper time plus 10 ms of real sleep, about 5 s of wall
        // time in all.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            frames();
            Thread.sleep(10);
        }
        // One more frame pass, so whatever the condition waited for is laid out before the checks
        // that follow.
        frames();
        assertTrue(condition.getAsBoolean());
    }

    private static void savePng(Activity activity, String name) throws Exception {
        Bitmap shot = render(activity.getWindow().getDecorView());
        try (FileOutputStream out = new FileOutputStream("/tmp/" + name)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap render(View view) {
        // The view must be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // {minX, minY, maxX, maxY, pixel count, sum of x, sum of y} of the pixels of one colour.
    private static long[] pixels(View view, int color) {
        Bitmap bitmap = render(view);
        // Min starts at Long.MAX_VALUE and max at -1, so a colour that never appears leaves these
        // values with a count of 0.
        long[] r = {Long.MAX_VALUE, Long.MAX_VALUE, -1, -1, 0, 0, 0};
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Matches the whole ARGB value, alpha included.
                if (bitmap.getPixel(x, y) == color) {
                    r[0] = Math.min(r[0], x); r[1] = Math.min(r[1], y);
                    r[2] = Math.max(r[2], x); r[3] = Math.max(r[3], y);
                    // The sums give the centroid as sum over count: three pixels at x 10, 11 and
                    // 12 sum to 33, and 33 / 3 is 11.
                    r[4]++; r[5] += x; r[6] += y;
                }
            }
        }
        return r;
    }

    private static float[] middle(long[] p) {
        // The centre of the bounding box, not the centroid; comparing the two shows on which side
        // a shape's mass lies.
        return new float[]{(p[0] + p[2]) / 2f, (p[1] + p[3]) / 2f};
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are equal and meta state is 0; x and y are in the view's own frame,
        // the same frame render and pixels use, so found pixel positions can be touched directly.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        // A single move straight to the end point, so the gesture jumps there in one step.
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private static void tap(View view, float x, float y) {
        drag(view, x, y, x, y);
    }

    private static View item(RecyclerView list, int position) {
        // Scrolling first makes the holder exist: findViewHolderForAdapterPosition returns null
        // for a position that is not laid out.
        list.scrollToPosition(position);
        frames();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static StickerView addNatureSticker(MainEditActivity activity, int position) throws Exception {
        ViewGroup canvas = activity.findViewById(R.id.rlMain);
        // The new sticker is expected at index before, the child count before adding.
        int before = canvas.getChildCount();
        activity.findViewById(R.id.llsticker).performClick();
        ((BlendTabHost) activity.findViewById(R.id.tabhostsnap)).getChildAt(1).performClick();
        frames();
        item(activity.findViewById(R.id.sticker_recyclerviewsnap), position).performClick();
        // The sticker must be added and measured (width above 0) before pixels can render it.
        await(() -> canvas.getChildCount() == before + 1 && canvas.getChildAt(before).getWidth() > 0);
        return (StickerView) canvas.getChildAt(before);
    }

    private static StickerTextView addText(MainEditActivity activity, String text) {
        // Opens the text sheet only if it is not already showing.
        if (activity.findViewById(R.id.bottomSheetForTextEditor).getVisibility() != View.VISIBLE) {
            activity.findViewById(R.id.lltext).performClick();
        }
        ((EditText) activity.findViewById(R.id.etForText)).setText(text);
        activity.findViewById(R.id.ivAddTextSticker).performClick();
        frames();
        // The added text is read back from the activity's static current text field.
        return MainEditActivity.currentTextView;
    }

    @Test
    public void stickersAreAddedMovedScaledRotatedRaisedAndDeleted() throws Exception {
        MainEditActivity activity = startEditor(1);
        ViewGroup canvas = activity.findViewById(R.id.rlMain);
        StickerView first = addNatureSticker(activity, 0);
        BlendTabHost tabs = activity.findViewById(R.id.tabhostsnap);
        // The tab host keeps 2 children and the sticker list has 40 items.
        assertEquals(2, tabs.getChildCount());
        assertEquals(40, ((RecyclerView) activity.findViewById(R.id.sticker_recyclerviewsnap)).getAdapter().getItemCount());

        long[] start = pixels(first, NATURE_STICKER_1);
        float[] mid = middle(start);
        // Dragging from the middle of the sticker's own pixels moves it 40 right and 20 down; its
        // box must shift by the same within 1 pixel.
        drag(canvas, mid[0], mid[1], mid[0] + 40, mid[1] + 20);
        long[] moved = pixels(first, NATURE_STICKER_1);
        assertEquals(start[0] + 40, moved[0], 1);
        assertEquals(start[1] + 20, moved[1], 1);

        // The blue handle scales (and turns) about the sticker's centre, the middle of the red and blue handles.
        float[] red = middle(pixels(first, Color.RED));
        float[] blue = middle(pixels(first, Color.BLUE));
        float cx = (red[0] + blue[0]) / 2, cy = (red[1] + blue[1]) / 2;
        // The blue handle goes to twice its distance from the centre in the same direction, so the
        // sticker doubles in size without turning: its width doubles within 4 pixels.
        drag(canvas, blue[0], blue[1], cx + 2 * (blue[0] - cx), cy + 2 * (blue[1] - cy));
        long[] scaled = pixels(first, NATURE_STICKER_1);
        assertEquals(2 * (moved[2] - moved[0]), scaled[2] - scaled[0], 4);
        // The triangle's apex points up (its mass lies low); a quarter turn clockwise points it right.
        assertTrue(scaled[6] / scaled[4] > middle(scaled)[1]);
        blue = middle(pixels(first, Color.BLUE));
        // The handle's offset (dx, dy) becomes (-dy, dx) at the same distance: in screen
        // coordinates, with y down, a quarter turn clockwise, e.g. (10, 10) to (-10, 10).
        drag(canvas, blue[0], blue[1], cx - (blue[1] - cy), cy + (blue[0] - cx));
        long[] turned = pixels(first, NATURE_STICKER_1);
        // The centroid lies at least 5 pixels left of the box centre, so the mass is on the left
        // and the apex points right.
        assertTrue(turned[5] / turned[4] < middle(turned)[0] - 5);

        // A second sticker takes the edit from the first; touching the first takes it back.
        StickerView second = addNatureSticker(activity, 1);
        assertEquals(2, tabs.getChildCount());
        // Red handles are drawn only on the sticker being edited, so a red count of 0 means not
        // selected.
        assertEquals(0, pixels(first, Color.RED)[4]);
        assertTrue(pixels(second, Color.RED)[4] > 0);
        // Taps 10 pixels inside the bottom-right corner of the first sticker's box to select it
        // again.
        tap(canvas, turned[2] - 10, turned[3] - 10);
        assertTrue(pixels(first, Color.RED)[4] > 0);
        assertEquals(0, pixels(second, Color.RED)[4]);

        // The top handle brings the sticker to the front: last child of the canvas and last in
        // stickerViews.
        float[] top = middle(pixels(first, TOP_HANDLE));
        tap(canvas, top[0], top[1]);
        assertTrue(canvas.getChildAt(canvas.getChildCount() - 1) == first);
        assertTrue(activity.stickerViews.indexOf(first) == activity.stickerViews.size() - 1);

        // The red handle deletes the sticker from both the canvas and stickerViews.
        red = middle(pixels(first, Color.RED));
        tap(canvas, red[0], red[1]);
        assertEquals(-1, canvas.indexOfChild(first));
        assertFalse(activity.stickerViews.contains(first));
        savePng(activity, "editor_stickers.png");
    }

    @Test
    public void textToolsActOnTheSelectedTextOnly() throws Exception {
        MainEditActivity activity = startEditor(1);
        activity.findViewById(R.id.lltext).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomSheetForTextEditor).getVisibility());
        TextView bold = activity.findViewById(R.id.txt_bold);
        // With no text selected, bold only shows the select-text toast and its switch stays off.
        bold.performClick();
        assertEquals(activity.getString(R.string.select_text), ShadowToast.getTextOfLatestToast());
        assertFalse(((android.widget.Switch) bold).isChecked());

        StickerTextView text = addText(activity, "Hello");
        assertTrue(((ViewGroup) activity.findViewById(R.id.rlMain)).indexOfChild(text) >= 0);
        assertEquals("Hello", text.getText().toString());

        // Opens the text tools, then bold acts on the selected text without underlining it.
        activity.findViewById(R.id.ivTexttools).performClick();
        bold.performClick();
        assertTrue(text.getTypeface().isBold());
        assertEquals(0, text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
        activity.findViewById(R.id.txt_italic).performClick();
        assertTrue(text.getTypeface().isItalic());
        // No white pixels before outline and some after.
        assertEquals(0, pixels(text, Color.WHITE)[4]);
        activity.findViewById(R.id.txt_outline).performClick();
        assertTrue(pixels(text, Color.WHITE)[4] > 0);
        activity.findViewById(R.id.txt_shadow).performClick();
        assertEquals(2f, text.getShadowRadius(), 0f);

        activity.findViewById(R.id.ivColor).performClick();
        frames();
        BlendColorSeekBar colors = activity.findViewById(R.id.colorSlider);
        // A tap at half the width and a quarter of the height of the slider picks a colour, which
        // must become the text colour and not be black.
        touch(colors, MotionEvent.ACTION_DOWN, colors.getWidth() * 0.5f, colors.getHeight() * 0.25f);
        touch(colors, MotionEvent.ACTION_UP, colors.getWidth() * 0.5f, colors.getHeight() * 0.25f);
        assertEquals(colors.getColor(), text.getCurrentTextColor());
        assertTrue(colors.getColor() != Color.BLACK);

        activity.findViewById(R.id.ivFont).performClick();
        frames();
        RecyclerView fonts = activity.findViewById(R.id.rvAssestText);
        // One font entry per item of the fontcategory array; item 2 gives a new typeface that
        // keeps bold and italic.
        assertEquals(activity.getResources().getStringArray(R.array.fontcategory).length, fonts.getAdapter().getItemCount());
        android.graphics.Typeface before = text.getTypeface();
        item(fonts, 2).performClick();
        assertNotSame(before, text.getTypeface());
        assertTrue(text.getTypeface().isBold() && text.getTypeface().isItalic());
        frames();
        savePng(activity, "editor_text.png");
    }

    @Test
    public void effectsOverlaysColourBackgroundAndFlipChangeThePicture() throws Exception {
        MainEditActivity activity = startEditor(1);
        activity.findViewById(R.id.llfilter).performClick();
        frames();
        RecyclerView effects = activity.findViewById(R.id.rvselecteffect);
        // One effect per asset in the "effect" and "effy" folders combined; the last one is
        // picked.
        assertEquals(activity.getAssets().list("effect").length + activity.getAssets().list("effy").length,
                effects.getAdapter().getItemCount());
        item(effects, effects.getAdapter().getItemCount() - 1).performClick();
        ImageView effect = activity.findViewById(R.id.ivFrame1);
        // The effect image is awaited, since it can arrive only after several frames.
        await(() -> effect.getVisibility() == View.VISIBLE && effect.getDrawable() != null);
        savePng(activity, "editor_effects.png");

        activity.findViewById(R.id.lloverlay).performClick();
        frames();
        ImageView overlay = activity.findViewById(R.id.bgOverlay);
        RecyclerView thumbs = activity.findViewById(R.id.mRecycleview);
        // Overlay thumbnail 2 shows an overlay image; thumbnail 0 hides the overlay again.
        item(thumbs, 2).findViewById(R.id.imageView).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertNotNull(overlay.getDrawable());
        item(thumbs, 0).findViewById(R.id.imageView).performClick();
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        activity.findViewById(R.id.llcoloroverlay).performClick();
        frames();
        ImageView colour = activity.findViewById(R.id.bgcoloroverlay);
        RecyclerView palette = activity.findViewById(R.id.rvBgForText);
        // Palette item 25 gives the colour layer a GradientDrawable background and shows its
        // strength as "31%".
        item(palette, 25).performClick();
        assertEquals(View.VISIBLE, colour.getVisibility());
        assertTrue(colour.getBackground() instanceof GradientDrawable);
        assertEquals("31%", ((TextView) activity.findViewById(R.id.tvBgPer)).getText().toString());
        ((SeekBar) activity.findViewById(R.id.tvBgSeekbar)).setProgress(128);
        assertEquals("50%", ((TextView) activity.findViewById(R.id.tvBgPer)).getText().toString());
        assertEquals(128, colour.getBackground().getAlpha());
        savePng(activity, "editor_colour.png");
        // Palette item 0 hides the colour layer.
        item(palette, 0).performClick();
        assertEquals(View.INVISIBLE, colour.getVisibility());

        // Flip mirrors the picture left to right: blue is now at the left edge and red at x 299.
        activity.findViewById(R.id.llflip).performClick();
        Bitmap flipped = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivFrame)).getDrawable()).getBitmap();
        assertEquals(Color.BLUE, flipped.getPixel(0, 0));
        assertEquals(Color.RED, flipped.getPixel(299, 0));
    }

    @Test
    public void saveWritesTheJpegAndOpensTheShareScreen() throws Exception {
        MainEditActivity activity = startEditor(1);
        StickerView sticker = addNatureSticker(activity, 0);
        StickerTextView text = addText(activity, "Saved");
        // Touching the text gives it a background frame; saving must drop both this frame and the
        // sticker's red handles before capturing.
        touch(text, MotionEvent.ACTION_DOWN, 5, 5);
        assertNotNull(text.getBackground());

        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals(0, pixels(sticker, Color.RED)[4]);
        assertNull(text.getBackground());
        // The saved path must lie directly in a folder named after the app on external storage.
        File saved = new File(AppUtils.savedImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)), saved.getParentFile());
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap written = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        Bitmap screen = render(activity.findViewById(R.id.rlMain));
        assertEquals(screen.getWidth(), written.getWidth());
        // Sums the absolute red, green and blue differences between the written JPEG and a fresh
        // render of the canvas, pixel by pixel.
        long error = 0;
        for (int y = 0; y < screen.getHeight(); y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                int a = screen.getPixel(x, y), b = written.getPixel(x, y);
                error += Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
            }
        }
        // Written at full quality: on average the channels differ from the screen by under 4 in all
        // (quality 10 gives about 8).
        assertTrue(error < 4L * screen.getWidth() * screen.getHeight());
        // The first broadcast asks the media scanner to scan the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());

        // After saving, the editor starts ShareActivity, whose image is awaited before the
        // snapshot.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        ImageView shown = share.findViewById(R.id.ivSavedImage);
        await(() -> shown.getDrawable() != null);
        savePng(share, "editor_share.png");
        share.findViewById(R.id.btnShare).performClick();
        // Share opens a chooser around ACTION_SEND of image/jpeg, with a content uri from the
        // authority made of the package name plus ".provider".
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(share.getPackageName() + ".provider", stream.getAuthority());
    }

    @Test
    public void saveKeepsEarlierPicturesAndStaysWhenTheFolderCannotBeMade() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        folder.mkdirs();
        // 10000 one-byte files with names IMG_MULTIPLE_BLEND_0 to 9999; saving must add an 11th
        // thousand-and-first file and leave every old one one byte long.
        for (int i = 0; i < 10000; i++) {
            Files.write(new File(folder, "IMG_MULTIPLE_BLEND_" + i + ".jpg").toPath(), new byte[]{1});
        }
        MainEditActivity activity = startEditor(1);
        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals(10001, folder.list().length);
        for (int i = 0; i < 10000; i++) {
            assertEquals(1, new File(folder, "IMG_MULTIPLE_BLEND_" + i + ".jpg").length());
        }

        // Replaces the folder with a plain file of the same name, so the folder cannot be made.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        folder.createNewFile();
        // Clears the earlier share start and broadcasts, so the checks below see only this save.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        shadowOf(activity).clickMenuItem(R.id.save);
        // The failed save shows "Save failed", starts nothing and broadcasts nothing.
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void myCreationsListsTheSavedPicturesNewestFirstAndOpensOne() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        folder.mkdirs();
        File older = new File(folder, "IMG_MULTIPLE_BLEND_1.jpg");
        File newer = new File(folder, "IMG_MULTIPLE_BLEND_2.jpg");
        for (File file : new File[]{older, newer}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Modification times make the second file the newest; notes.txt is not a picture and must
        // be left out, giving two items.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);
        new File(folder, "notes.txt").createNewFile();

        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        frames();
        RecyclerView grid = creations.findViewById(R.id.rvMyCreation);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Waits for the thumbnail of the second item to load before the snapshot.
        await(() -> ((ImageView) item(grid, 1).findViewById(R.id.img_backoff)).getDrawable() != null);
        savePng(creations, "editor_my_creations.png");
        assertEquals(View.GONE, creations.findViewById(R.id.tvNoCreation).getVisibility());
        // Item 0 is the newest picture; opening it sets savedImagePath and starts ShareActivity.
        item(grid, 0).performClick();
        assertEquals(newer.getPath(), AppUtils.savedImagePath);
        assertEquals(ShareActivity.class.getName(), shadowOf(creations).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCreationsWithNothingSavedShowsTheEmptyText() {
        // With no folder at all, the empty text shows and the grid has no items.
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(View.VISIBLE, creations.findViewById(R.id.tvNoCreation).getVisibility());
        assertEquals(0, ((RecyclerView) creations.findViewById(R.id.rvMyCreation)).getAdapter().getItemCount());
    }

    @Test
    public void backClosesTheOpenPanelThenClearsTheTextAndLeaves() throws Exception {
        MainEditActivity activity = startEditor(1);
        addText(activity, "Bye");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomSheetForTextEditor).getVisibility());
        // The first back closes the text sheet; the next closes the overlay panel, and the screen
        // and the text item stay.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bottomSheetForTextEditor).getVisibility());
        activity.findViewById(R.id.lloverlay).performClick();
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_overlay).getVisibility());
        assertFalse(activity.isFinishing());
        assertEquals(1, MainEditActivity.textItems.size());

        // With no panel open, back finishes and clears the static text list and current text.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(MainEditActivity.textItems.isEmpty());
        assertNull(MainEditActivity.currentTextView);
    }

    @Test
    public void landscapeSelectionOpensTheLandscapeEditorAndSavesTheCapturedSize() throws Exception {
        // Landscape qualifiers: the editor must lock to landscape, have no adView and still show
        // the picture.
        RuntimeEnvironment.setQualifiers("w720dp-h400dp-land");
        MainEditActivity activity = startEditor(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertNull(activity.findViewById(R.id.adView));
        assertNotNull(((ImageView) activity.findViewById(R.id.ivFrame)).getDrawable());
        savePng(activity, "editor_landscape.png");

        // As the landscape blend screen's Next captures it on this screen.
        EditorViews.backgroundBitmap = Bitmap.createBitmap(720, 352, Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(MainEditActivity.class).setup().get();
        frames();
        shadowOf(activity).clickMenuItem(R.id.save);
        byte[] jpeg = Files.readAllBytes(new File(AppUtils.savedImagePath).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(720, saved.getWidth());
        assertEquals(352, saved.getHeight());
    }
}
