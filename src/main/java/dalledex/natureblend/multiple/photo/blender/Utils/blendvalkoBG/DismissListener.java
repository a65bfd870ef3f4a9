package dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG;

import android.content.DialogInterface;

/**
 * A dialog button that just dismisses the dialog.
 */
public class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener instance = new DismissListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
