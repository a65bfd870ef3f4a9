package dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import dalledex.natureblend.multiple.photo.blender.R;
import dalledex.natureblend.multiple.photo.blender.Utils.activity.MainEditActivity;

/**
 * The sticker drawables of one tab; a tap reports the sticker's position and drawable.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
    private final MainEditActivity activity;
    private final int[] drawables;
    private StickerClickListener stickerClickListener;

    public StickerAdapter(MainEditActivity activity, int[] drawables) {
        this.activity = activity;
        this.drawables = drawables;
    }

    public void setOnStickerClickListener(StickerClickListener listener) {
        stickerClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return drawables.length;
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(activity).inflate(R.layout.bp_item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
        holder.image.setImageResource(drawables[position]);
    }

    public class StickerHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        StickerHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivStickerItem);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (stickerClickListener != null && position != RecyclerView.NO_POSITION) {
                        stickerClickListener.onStickerClick(position, drawables[position]);
                    }
                }
            });
        }
    }

    public interface StickerClickListener {
        void onStickerClick(int position, int resId);
    }
}
