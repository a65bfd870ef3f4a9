package dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dalledex.natureblend.multiple.photo.blender.R;
import dalledex.natureblend.multiple.photo.blender.Utils.AppUtils;
import dalledex.natureblend.multiple.photo.blender.Utils.activity.MainEditActivity;

/**
 * The effect assets, the "effect" folder's first and then the "effy" folder's, each a square
 * thumbnail of the list's height. A tap lays the effect over the picture, in the editor's second
 * frame image, sized to the picture.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectHolder> {
    private final String[] effectFiles;
    private final String[] effyFiles;
    private final MainEditActivity activity;
    private final int height;

    public EffectAdapter(String[] effectFiles, String[] effyFiles, MainEditActivity activity, int height) {
        this.effectFiles = effectFiles;
        this.effyFiles = effyFiles;
        this.activity = activity;
        this.height = height;
    }

    private String pathAt(int position) {
        return position < effectFiles.length ? effectFiles[position] : effyFiles[position - effectFiles.length];
    }

    @Override
    public int getItemCount() {
        return effectFiles.length + effyFiles.length;
    }

    @Override
    public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.bp_item_effect, parent, false);
        // A list not laid out yet has height 0: the item then keeps its layout's size.
        if (height > 0) {
            view.getLayoutParams().width = height;
            view.getLayoutParams().height = height;
        }
        return new EffectHolder(view);
    }

    @Override
    public void onBindViewHolder(EffectHolder holder, int position) {
        Glide.with(activity).load(AppUtils.assetBaseUrl + pathAt(position)).into(holder.thumb);
    }

    public class EffectHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;

        EffectHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.ivEffectItem);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ImageView effect = MainEditActivity.secondFrameImage;
                    effect.getLayoutParams().width = MainEditActivity.frameImage.getWidth();
                    effect.getLayoutParams().height = MainEditActivity.frameImage.getHeight();
                    effect.requestLayout();
                    effect.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(AppUtils.assetBaseUrl + pathAt(position)).into(effect);
                }
            });
        }
    }
}
