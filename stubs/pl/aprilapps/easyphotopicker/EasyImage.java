// A plain stand-in for EasyImage (pl.aprilapps:easyimage), which the registry does not serve: only
// what the blend screens call. The chooser is the device's; a result of one of EasyImage's own
// requests is copied into a file in the folder named in the cache and handed back through the
// callbacks. The chooser offers the device's image pickers (no camera entry); the other settings
// are kept by the builder only.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Maps an activity result that carries one of its request codes to a MediaSource, then passes a
 * cached copy of the picked content, a cancel or an error to the Callbacks.
 */
public class EasyImage {
    public static final int PICK_PICTURE_FROM_DOCUMENTS = 13 + (1 << 11);
    public static final int PICK_PICTURE_FROM_GALLERY = 13 + (1 << 12);
    public static final int TAKE_PICTURE = 13 + (1 << 13);
    public static final int PICK_PICTURE_FROM_CHOOSER = 13 + (1 << 14);

    public interface Callbacks {
        void onImagePickerError(Throwable error, MediaSource source);

        void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

        void onCanceled(MediaSource source);
    }

    private final String chooserTitle;
    private final String folderName;

    private EasyImage(Builder builder) {
        this.chooserTitle = builder.chooserTitle;
        this.folderName = builder.folderName;
    }

    /** Opens the device's chooser of image pickers; the result comes back to handleActivityResult. */
    public void openChooser(Activity activity) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, this.chooserTitle), PICK_PICTURE_FROM_CHOOSER);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        MediaSource source;
        switch (requestCode) {
            case PICK_PICTURE_FROM_DOCUMENTS:
                source = MediaSource.DOCUMENTS;
                break;
            case PICK_PICTURE_FROM_GALLERY:
                source = MediaSource.GALLERY;
                break;
            case TAKE_PICTURE:
                source = MediaSource.CAMERA_IMAGE;
                break;
            case PICK_PICTURE_FROM_CHOOSER:
                source = MediaSource.CHOOSER;
                break;
            default:
                return;
        }
        // A camera result without data counts as cancelled here, whereas EasyImage reads the photo
        // from the file it gave the camera.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            callbacks.onCanceled(source);
            return;
        }
        // Only the single Uri in getData is read and any ClipData items are ignored, unlike
        // EasyImage with allowMultiple.
        Uri uri = data.getData();
        try {
            File folder = new File(activity.getCacheDir(), this.folderName);
            folder.mkdirs();
            File file = new File(folder, "EasyImage_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            callbacks.onMediaFilesPicked(new MediaFile[]{new MediaFile(uri, file)}, source);
        } catch (IOException | RuntimeException e) {
            callbacks.onImagePickerError(e, source);
        }
    }

    public static class Builder {
        private final Context context;
        private String chooserTitle = "";
        private String folderName = "EasyImage";
        private ChooserType chooserType = ChooserType.CAMERA_AND_DOCUMENTS;
        private boolean copyImagesToPublicGalleryFolder = false;
        private boolean allowMultiple = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setChooserTitle(String chooserTitle) {
            this.chooserTitle = chooserTitle;
            return this;
        }

        public Builder setFolderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public Builder setChooserType(ChooserType chooserType) {
            this.chooserType = chooserType;
            return this;
        }

        public Builder setCopyImagesToPublicGalleryFolder(boolean copyImagesToPublicGalleryFolder) {
            this.copyImagesToPublicGalleryFolder = copyImagesToPublicGalleryFolder;
            return this;
        }

        public Builder allowMultiple(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
            return this;
        }

        public EasyImage build() {
            return new EasyImage(this);
        }
    }
}
