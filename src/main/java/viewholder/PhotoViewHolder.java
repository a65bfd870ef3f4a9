/*
 * Keeps the cell's ImageView with id image, looked up once when the holder is created, so binding
 * code can use it directly.
 */
package viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import dalledex.natureblend.multiple.photo.blender.R;

/**
 * Holds one picture cell of the gallery grid.
 */
public class PhotoViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;

    public PhotoViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
    }
}
