package dalledex.natureblend.multiple.photo.blender.Utils.blendseek_bar_compat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The editor's opacity bar for the colour background: a seek bar from 0 to 255, the alpha range.
 */
public class BlendSeekBarCompat extends AppCompatSeekBar {

    public BlendSeekBarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(255);
    }
}
