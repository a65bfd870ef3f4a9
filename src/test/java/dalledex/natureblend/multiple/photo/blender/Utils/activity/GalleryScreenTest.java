/*
 * Drives the gallery screen under Robolectric against an in-memory media store. Each test
 * registers a provider for the media authority, writes small JPEG files under the app cache and
 * inserts matching rows, then builds MainGalleryActivity and checks its folder list, photo grid,
 * empty view and the screens it starts. Picking a photo is expected to start a UCrop request, and
 * crop results are fed back through receiveResult to see where the gallery sends the cropped
 * image. GalleryUtils fields are static and read by the activity, so setUp resets them before each
 * test.
 */
package dalledex.natureblend.multiple.photo.blender.Utils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import dalledex.natureblend.multiple.photo.blender.R;
import dalledex.natureblend.multiple.photo.blender.Utils.GalleryUtils;

/**
 * Native graphics makes bitmap compression, decoding and view drawing produce real pixels, which
 * the photo files and the window snapshot rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryScreenTest {

    /** The device's media store, as far as the gallery reads it: one table of image rows. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Created with a null path, so the database lives only in memory; setUp registers a fresh
         * provider before each test, so no rows carry over.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Column names match the media store ones the gallery reads: file path, display name,
            // size, and bucket name and id.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " _size INTEGER, bucket_display_name TEXT, bucket_id TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored: every query runs against the one table, with the gallery's
            // projection, selection, arguments and sort passed straight to SQLite.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned uri is the insert uri with the new row id appended.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports JPEG, whatever row it names.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registering under MediaStore.AUTHORITY sends the app's content resolver calls for media
        // uris to the provider above.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // With hasSelection false, the crop tests expect position 1 to lead to MainBlendActivity
        // and 0 to MainLandscapeBlendActivity; 1 is the starting value here.
        GalleryUtils.selectedPosition = 1;
        GalleryUtils.hasSelection = false;
    }

    private static String addPhoto(String folder, String name, int color) throws Exception {
        // The bucket is the last path segment, so "DCIM/Camera" files the photo under bucket
        // "Camera".
        return addPhoto(folder, new File(folder).getName(), name, color);
    }

    /** Writes a small picture into the folder and tells the media store about it, under the bucket name. */
    private static String addPhoto(String folder, String bucket, String name, int color) throws Exception {
        // The row's _data holds this full path, so the gallery finds the file and its folder from
        // it.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // A 60 by 60 bitmap filled with one colour, saved as a JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_display_name", name);
        row.put("_size", file.length());
        row.put("bucket_display_name", bucket);
        // Photos with the same bucket name get the same id, since it is the name's hashCode.
        row.put("bucket_id", bucket.hashCode());
        // Goes through the resolver, so the row lands in the provider registered in setUp.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getPath();
    }

    private static void settle() {
        // Runs main-looper tasks due within the next 100 ms of virtual time, so posted layout and
        // adapter work finishes before children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static RecyclerView list(Activity gallery, int id) {
        return gallery.findViewById(id);
    }

    @Test
    public void foldersListedOnceWithCountAndChoosingOneShowsItsPhotos() throws Exception {
        // Three photos in two folders: the folder list must have two rows, not one per photo, and
        // the starting grid shows two photos, which only Camera has.
        addPhoto("DCIM/Camera", "a.jpg", Color.RED);
        addPhoto("DCIM/Camera", "b.jpg", Color.BLUE);
        addPhoto("Pictures/Trips", "c.jpg", Color.GREEN);
        ActivityController<MainGalleryActivity> controller = Robolectric.buildActivity(MainGalleryActivity.class).setup();
        MainGalleryActivity gallery = controller.get();
        View folders = gallery.findViewById(R.id.relative_main_cat);
        assertEquals(2, list(gallery, R.id.recycler_main).getAdapter().getItemCount());
        assertEquals(2, list(gallery, R.id.recycler_sub).getAdapter().getItemCount());
        assertEquals(View.GONE, gallery.findViewById(R.id.empty).getVisibility());

        // The title opens the folder list.
        gallery.findViewById(R.id.img_title).performClick();
        assertEquals(View.VISIBLE, folders.getVisibility());
        // Lets the folder rows lay out so getChildAt can return them.
        settle();
        // The second row is expected to be Trips, with its photo count shown as "(1) ".
        View trips = list(gallery, R.id.recycler_main).getChildAt(1);
        assertEquals("Trips", ((TextView) trips.findViewById(R.id.folderName)).getText().toString());
        assertEquals("(1) ", ((TextView) trips.findViewById(R.id.folderName_size)).getText().toString());
        // Draws the whole window into a PNG for a visual check; nothing asserts on it.
        Bitmap bitmap = Bitmap.createBitmap(gallery.getWindow().getDecorView().getWidth(),
                gallery.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
        gallery.getWindow().getDecorView().draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/gallery-folders.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Choosing a folder closes the list and refills the grid with that folder's one photo.
        trips.performClick();
        assertEquals(View.GONE, folders.getVisibility());
        assertEquals(1, list(gallery, R.id.recycler_sub).getAdapter().getItemCount());

        // Close and back fold an open list first, and leave only when it is folded.
        gallery.findViewById(R.id.img_title).performClick();
        // With the list open, back only closes it and the screen stays.
        gallery.onBackPressed();
        assertEquals(View.GONE, folders.getVisibility());
        assertFalse(gallery.isFinishing());
        gallery.findViewById(R.id.img_title).performClick();
        // Close acts like back: the first press closes the open list, the second finishes the
        // screen.
        gallery.findViewById(R.id.img_close).performClick();
        assertEquals(View.GONE, folders.getVisibility());
        assertFalse(gallery.isFinishing());
        gallery.findViewById(R.id.img_close).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aPhotoWhosePathLacksItsBucketNameKeepsTheFoldersAfterIt() throws Exception {
        // Inserted first, this photo's path does not contain its bucket name; the Camera folder
        // after it must still be listed, giving two rows.
        addPhoto("Pictures/shots", "Screenshots", "s.jpg", Color.GRAY);
        addPhoto("DCIM/Camera", "a.jpg", Color.RED);
        MainGalleryActivity gallery = Robolectric.buildActivity(MainGalleryActivity.class).setup().get();
        assertEquals(2, list(gallery, R.id.recycler_main).getAdapter().getItemCount());
    }

    @Test
    public void noImagesShowsEmptyView() {
        // With no rows the empty view shows and the grid gets no adapter at all.
        MainGalleryActivity gallery = Robolectric.buildActivity(MainGalleryActivity.class).setup().get();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.empty).getVisibility());
        assertEquals(null, list(gallery, R.id.recycler_sub).getAdapter());
    }

    /** Picks the first photo of the grid and returns the crop request that the gallery started. */
    private static Intent pickFirstPhoto(MainGalleryActivity gallery, String path) {
        // The grid needs a layout pass before child 0 exists to click.
        settle();
        list(gallery, R.id.recycler_sub).getChildAt(0).performClick();
        Intent crop = shadowOf(gallery).getNextStartedActivity();
        // The crop request must target UCropActivity with the photo's file uri as its input.
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(path)), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        return crop;
    }

    @Test
    public void croppedPhotoOpensTheBlendScreenChosenOnHome() throws Exception {
        // Only the cropped uri is compared, so the file at that path is never written.
        String path = addPhoto("DCIM/Camera", "a.jpg", Color.RED);
        Uri cropped = Uri.fromFile(new File("/tmp/cropped.png"));
        Intent result = new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped);
        MainGalleryActivity gallery = Robolectric.buildActivity(MainGalleryActivity.class).setup().get();

        Intent crop = pickFirstPhoto(gallery, path);
        // An OK result carrying the output uri starts MainBlendActivity with the uri as the string
        // extra "imageUri".
        shadowOf(gallery).receiveResult(crop, Activity.RESULT_OK, result);
        Intent blend = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MainBlendActivity.class.getName(), blend.getComponent().getClassName());
        assertEquals(cropped.toString(), blend.getStringExtra("imageUri"));

        // The same result now starts the landscape screen, so the position is read when the result
        // arrives, not when the crop started.
        GalleryUtils.selectedPosition = 0;
        shadowOf(gallery).receiveResult(crop, Activity.RESULT_OK, result);
        assertEquals(MainLandscapeBlendActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        // An OK result with no output uri shows the toast and starts nothing.
        shadowOf(gallery).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals(gallery.getString(R.string.toast_cannot_retrieve_cropped_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void croppedPhotoGoesBackToTheBlendScreenThatAskedForIt() throws Exception {
        String path = addPhoto("DCIM/Camera", "a.jpg", Color.RED);
        // hasSelection true marks a blend screen waiting for a photo: the crop goes back to it
        // instead of starting a new screen.
        GalleryUtils.hasSelection = true;
        MainGalleryActivity gallery = Robolectric.buildActivity(MainGalleryActivity.class).setup().get();

        Intent crop = pickFirstPhoto(gallery, path);
        // Without an output uri the gallery stays open.
        shadowOf(gallery).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertFalse(gallery.isFinishing());
        Uri cropped = Uri.fromFile(new File("/tmp/cropped.png"));
        // With the uri, the test expects it stored in selectedUri, RESULT_OK set, the gallery
        // finishing, hasSelection cleared and no new screen started.
        shadowOf(gallery).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        assertEquals(cropped, GalleryUtils.selectedUri);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertTrue(gallery.isFinishing());
        assertFalse(GalleryUtils.hasSelection);
        assertEquals(null, shadowOf(gallery).getNextStartedActivity());
    }
}
