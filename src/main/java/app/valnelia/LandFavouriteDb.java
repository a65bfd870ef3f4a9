/*
 * Stores favourite image entries with the same columns and methods as FavouriteDb, but in a
 * separate database file and table. Entries saved here are never seen by FavouriteDb.exists.
 */
package app.valnelia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LandFavouriteDb extends SQLiteOpenHelper {
    public LandFavouriteDb(Context c) {
        super(c,"LandFavouriteBack",null,2);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOID is the only key and the id text is not unique. Saving one entry twice leaves two
        // rows, and exists still reports true.
        db.execSQL("CREATE TABLE IF NOT EXISTS LandBlendModelBack( AUTOID integer primary key, id text not null,url text not null,turl text not null,isads integer not null,likecount integer not null );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops the table and every saved row before recreating it.
        db.execSQL("DROP TABLE IF EXISTS LandBlendModelBack");
        onCreate(db);
    }

    public void insert(model.ImageEntry model){
        SQLiteDatabase db=this.getWritableDatabase();

        ContentValues values=new ContentValues();
        values.put("id",model.getName());
        values.put("url",model.getImageUrl());
        values.put("turl",model.getThumbUrl());
        values.put("isads",model.getLocked());
        values.put("likecount",model.getLikeCount());

        db.insert("LandBlendModelBack",null,values);
        // Closing after each insert means every call reopens the database through
        // getWritableDatabase.
        db.close();
    }

    public void insertWithPrefix(model.ImageEntry model,String prefix){
        SQLiteDatabase db=this.getWritableDatabase();

        ContentValues values=new ContentValues();
        values.put("id",(prefix+model.getName()));
        values.put("url",model.getImageUrl());
        values.put("turl",model.getThumbUrl());
        values.put("isads",model.getLocked());
        values.put("likecount",model.getLikeCount());

        db.insert("LandBlendModelBack",null,values);
        db.close();
    }

    public boolean exists(String rid){
        SQLiteDatabase db=this.getReadableDatabase();
        // String.valueOf turns a null rid into the text "null" rather than binding null, so only a
        // row whose id equals that text matches.
        Cursor c=db.rawQuery("SELECT * FROM LandBlendModelBack WHERE id=?",new String[]{String.valueOf(rid)});
        int count=c.getCount();
        c.close();
        return count>0;
    }
}
