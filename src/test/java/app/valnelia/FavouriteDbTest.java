/*
 * Exercises the favourites databases and the font list on a Robolectric context. Portrait and
 * landscape favourites are stored by insert or by insertWithPrefix and found again by name with
 * exists. Old version-1 database files must be upgraded before they can be used. FontManager must
 * list only the rows whose font file is present on disk.
 */
package app.valnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import model.FontCategory;
import model.ImageEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouriteDbTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an entry whose image and thumb paths are derived from the name: "7" gives bg/7.jpg
     * and bg/7_t.jpg.
     */
    private static ImageEntry entry(String name) {
        ImageEntry entry = new ImageEntry();
        entry.setName(name);
        entry.setImageUrl("bg/" + name + ".jpg");
        entry.setThumbUrl("bg/" + name + "_t.jpg");
        return entry;
    }

    @Test
    public void storesAndFindsBackgrounds() {
        FavouriteDb db = new FavouriteDb(context);
        assertFalse(db.exists("7"));
        // Inserting the same entry twice is not refused. Together with the prefixed row this
        // leaves 3 rows in BlendModelBack.
        db.insert(entry("7"));
        db.insert(entry("7"));
        // The prefix becomes part of the stored name, so "L8" is found and plain "8" is not.
        db.insertWithPrefix(entry("8"), "L");
        assertTrue(db.exists("7"));
        assertTrue(db.exists("L8"));
        assertFalse(db.exists("8"));
        assertEquals(3, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "BlendModelBack"));

        // An entry whose thumb URL is null can't be found after insert.
        ImageEntry noThumb = entry("9");
        noThumb.setThumbUrl(null);
        db.insert(noThumb);
        assertFalse(db.exists("9"));
    }

    @Test
    public void landscapeFavouritesHaveTheirOwnTable() {
        LandFavouriteDb land = new LandFavouriteDb(context);
        land.insertWithPrefix(entry("3"), "L");
        land.insert(entry("3"));
        assertTrue(land.exists("L3"));
        assertTrue(land.exists("3"));
        // Landscape rows are kept apart from portrait ones: the portrait database does not see
        // "3".
        assertFalse(new FavouriteDb(context).exists("3"));
    }

    @Test
    public void upgradeFromAnOlderVersionRebuildsEachTable() {
        // Each pair is an old database file and the table it held. The table has only id and url
        // columns and version 1, so the helpers have to upgrade it before insert and exists work.
        for (String[] old : new String[][]{{"FavouriteBack", "BlendModelBack"}, {"LandFavouriteBack", "LandBlendModelBack"}}) {
            File path = context.getDatabasePath(old[0]);
            path.getParentFile().mkdirs();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
            db.execSQL("CREATE TABLE " + old[1] + "(id text, url text)");
            db.setVersion(1);
            db.close();
        }
        FavouriteDb portrait = new FavouriteDb(context);
        portrait.insert(entry("5"));
        assertTrue(portrait.exists("5"));
        LandFavouriteDb land = new LandFavouriteDb(context);
        land.insert(entry("6"));
        assertTrue(land.exists("6"));
    }

    @Test
    public void listsOnlyFontsWhoseFilesExist() throws Exception {
        // Two font rows are added: one points at a real temp file, the other at the same path with
        // ".gone" appended, which doesn't exist. getFonts must return just the first.
        File present = File.createTempFile("font", ".ttf");
        FontManager fonts = new FontManager(context);
        for (String path : new String[]{present.getPath(), present.getPath() + ".gone"}) {
            ContentValues row = new ContentValues();
            row.put("ffile", new File(path).getName());
            row.put("name", "Serif");
            row.put("filepath", path);
            row.put("fimage", "serif.png");
            fonts.getWritableDatabase().insert("OnlineTTF", null, row);
        }
        assertEquals(1, fonts.getFonts().size());
        FontCategory font = fonts.getFonts().get(0);
        assertEquals(present.getPath(), font.getFilePath());
        assertEquals("Serif", font.getName());
    }
}
