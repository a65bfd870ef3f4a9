package dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import dalledex.natureblend.multiple.photo.blender.R;
import dalledex.natureblend.multiple.photo.blender.Utils.activity.MainEditActivity;

/**
 * The colour background palette: entry 0 is "none", each other entry shows its gradient. A tap
 * sets that gradient as the picture's colour background.
 */
public class ColorPaletteAdapter extends RecyclerView.Adapter<ColorPaletteAdapter.SwatchHolder> {
    private final MainEditActivity activity;
    private final HashMap<Integer, int[]> palettes;

    public ColorPaletteAdapter(MainEditActivity activity, HashMap<Integer, int[]> palettes) {
        this.activity = activity;
        this.palettes = palettes;
    }

    @Override
    public int getItemCount() {
        return palettes.size();
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SwatchHolder(LayoutInflater.from(activity).inflate(R.layout.bp_item_color_palette, parent, false));
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        if (position == 0) {
            holder.swatch.setBackground(null);
            holder.swatch.setImageResource(R.drawable.enone);
        } else {
            holder.swatch.setImageDrawable(null);
            holder.swatch.setBackground(new GradientDrawable(GradientDrawable.Orientation.TR_BL, palettes.get(position)));
        }
    }

    public class SwatchHolder extends RecyclerView.ViewHolder {
        final ImageView swatch;

        SwatchHolder(View view) {
            super(view);
            swatch = view.findViewById(R.id.ivPalette);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        activity.setBackgroundGradient(palettes.get(position), position);
                    }
                }
            });
        }
    }
}
