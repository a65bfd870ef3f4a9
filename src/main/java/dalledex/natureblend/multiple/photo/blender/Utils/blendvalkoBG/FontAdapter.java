package dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import dalledex.natureblend.multiple.photo.blender.R;
import dalledex.natureblend.multiple.photo.blender.Utils.activity.MainEditActivity;
import model.FontCategory;

/**
 * The fonts for a text, each name shown in its own font. The first resourceCount entries name
 * system font families (from resources); the rest are downloaded fonts, read from their files.
 * A tap applies the font to the selected text and highlights it.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    private final MainEditActivity activity;
    private final ArrayList<FontCategory> fonts;
    private final int resourceCount;
    private int selectedPosition = -1;

    public FontAdapter(MainEditActivity activity, ArrayList<FontCategory> fonts, int resourceCount) {
        this.activity = activity;
        this.fonts = fonts;
        this.resourceCount = resourceCount;
    }

    private Typeface typefaceAt(int position) {
        FontCategory font = fonts.get(position);
        if (position < resourceCount) {
            return Typeface.create(font.getName(), Typeface.NORMAL);
        }
        return Typeface.createFromFile(font.getFilePath());
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontHolder(LayoutInflater.from(activity).inflate(R.layout.bp_item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        holder.name.setText(fonts.get(position).getName());
        holder.name.setTypeface(typefaceAt(position));
        holder.name.setBackgroundColor(position == selectedPosition ? Color.rgb(255, 214, 0) : Color.TRANSPARENT);
        holder.name.setTextColor(position == selectedPosition ? Color.BLACK : Color.WHITE);
    }

    public class FontHolder extends RecyclerView.ViewHolder {
        final TextView name;

        FontHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tvFontName);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selectedPosition = position;
                    activity.setTextFont(typefaceAt(position), position);
                }
            });
        }
    }
}
