package dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG;

import android.content.DialogInterface;

/**
 * A dialog button that cancels the dialog.
 */
public class CancelListener implements DialogInterface.OnClickListener {
    public static final CancelListener instance = new CancelListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
