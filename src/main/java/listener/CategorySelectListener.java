package listener;

/**
 * Told by the gallery's lists when the user chooses a folder or a picture.
 */
public interface CategorySelectListener {
    void onAlbumSelected(String path, String name);

    void onImagePicked(String path);
}
