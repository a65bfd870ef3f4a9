/*
 * Reads downloaded font records from the OnlineTTF table and turns each row into a FontCategory.
 * getFonts copies the file, image, path and name columns. It keeps only entries whose file path
 * exists on disk.
 */
package app.valnelia;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

public class FontManager extends SQLiteOpenHelper {

    public FontManager(Context context) {
        super(context, "OnlineTTFDB", null, 1);
    }

    public ArrayList<model.FontCategory> getFonts() {
        ArrayList<model.FontCategory> fonts = new ArrayList<>();

        model.FontCategory category;

        // getColumnIndex gives -1 for a missing column, and the exception that follows is caught
        // below. Fonts read before the failure are still returned.
        Cursor cursor = this.getWritableDatabase().rawQuery("SELECT  * FROM OnlineTTF", null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            // A null filepath makes new File throw, which likewise ends the scan
                            // early.
                            String path = cursor.getString(cursor.getColumnIndex("filepath"));
                            File file = new File(path);
                            category = new model.FontCategory();
                            category.setFontFile(cursor.getString(cursor.getColumnIndex("ffile")));
                            category.setImage(cursor.getString(cursor.getColumnIndex("fimage")));
                            category.setFilePath(path);
                            category.setName(cursor.getString(cursor.getColumnIndex("name")));
                            // only fonts whose file is still on disk are returned
                            if (file.exists()) {
                                fonts.add(category);
                            }
                        } while (cursor.moveToNext());
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return fonts;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The fid column is stored but not read by getFonts.
        db.execSQL("CREATE TABLE OnlineTTF(id INTEGER PRIMARY KEY,ffile TEXT,name TEXT,fid TEXT,filepath TEXT,fimage TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
