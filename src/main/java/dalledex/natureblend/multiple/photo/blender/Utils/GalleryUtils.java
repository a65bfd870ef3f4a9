/*
 * Queries MediaStore for external images. getImageFolders groups every image row by its parent
 * directory into Album objects, and searchImages builds a Photo for each row whose data path
 * contains the given text. Both methods close their cursor in finally, and on any exception they
 * log it and return what was gathered. The static selection fields are shared state for other
 * screens.
 */
package dalledex.natureblend.multiple.photo.blender.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import model.Album;
import model.Photo;

public class GalleryUtils {
    public static String selectedFolder;
    public static boolean hasSelection = false;
    public static String selectedPath;
    public static int selectedPosition;
    public static Uri selectedUri;

    // Groups the device's images by the folder that contains them.
    public static ArrayList<Album> getImageFolders(Context context) {
        ArrayList<Album> albums = new ArrayList<>();
        ArrayList<String> folderPaths = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // No sort order is given, so rows arrive in the provider's default order, and albums keep
        // the order in which each folder is first met.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data", "_display_name", "bucket_display_name", "bucket_id"}, null, null, null);
        try {
            if (cursor != null) {
                cursor.moveToFirst();
            }
            // The loop runs even when the query is empty or null. The first read then throws, the
            // catch logs it, and an empty list is returned.
            do {
                Album album = new Album();
                cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                // The folder path is the data path up to its last "/", the folder that holds the
                // image. For example, "/s/DCIM/Cam/a.jpg" gives "/s/DCIM/Cam/", whatever the
                // bucket is named.
                String folderPath = imagePath.substring(0, imagePath.lastIndexOf("/") + 1);
                // folderPaths holds the same paths as albums, so a new path makes a new album and
                // a known one extends the existing album. For example, /s/A/1.jpg, /s/B/2.jpg and
                // /s/A/3.jpg give album A with two paths and album B with one. Album A takes its
                // name from the first of its images met.
                if (!folderPaths.contains(folderPath)) {
                    folderPaths.add(folderPath);
                    album.setFolderPath(folderPath);
                    album.setFolderName(bucketName);
                    album.addImagePath(imagePath);
                    album.incrementImageCount();
                    albums.add(album);
                } else {
                    for (int i = 0; i < albums.size(); i++) {
                        if (albums.get(i).getFolderPath().equals(folderPath)) {
                            albums.get(i).addImagePath(imagePath);
                            albums.get(i).incrementImageCount();
                        }
                    }
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return albums;
    }

    // Returns the matching images in reverse query order.
    public static ArrayList<Photo> searchImages(Context context, String pathPart) {
        ArrayList<Photo> photos = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The pattern wraps pathPart in %, so any path containing it matches. A % or _ inside
        // pathPart also acts as a wildcard.
        Cursor query = context.getContentResolver().query(uri, new String[]{"_data", "_display_name", "_size"}, "_data like ? ", new String[]{"%" + pathPart + "%"}, null);
        try {
            query.moveToFirst();
            do {
                Photo photo = new Photo();
                photo.setName(query.getString(query.getColumnIndexOrThrow("_display_name")));
                photo.setPath(query.getString(query.getColumnIndexOrThrow("_data")));
                photo.setSize(query.getString(query.getColumnIndexOrThrow("_size")));
                photos.add(photo);
            } while (query.moveToNext());
            ArrayList<Photo> reversed = new ArrayList<>();
            // Copies the list back to front, so results a, b, c become c, b, a.
            for (int size = photos.size() - 1; size > -1; size--) {
                reversed.add(photos.get(size));
            }
            photos = reversed;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return photos;
    }
}
