/*
 * Shows a grid of images, one for each path string, with Glide loading each file into the row's
 * ImageView. A tap on a row calls the optional OnItemClickListener with the tapped view and the
 * row's position. The constructor gets the LayoutInflater once from the context's system service,
 * and every row is inflated with it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import dalledex.natureblend.multiple.photo.blender.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.BackViewHolder> {
    View inflatedView;
    LayoutInflater inflater;
    OnItemClickListener listener;
    ArrayList<String> paths;
    Context context;

    public ImageGridAdapter(Context context, ArrayList<String> paths, OnItemClickListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public ImageGridAdapter.BackViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The inflatedView field is overwritten on every call, so it only ever holds the most
        // recently created row.
        inflatedView = inflater.inflate(R.layout.bp_item_back_work, viewGroup, false);
        return new BackViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(final ImageGridAdapter.BackViewHolder backViewHolder, final int position) {
        String path = paths.get(position);
        Glide.with(context).load(path).into(backViewHolder.image);
        backViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener was supplied, taps are ignored.
                if (listener != null) {
                    // position is the value captured at bind time, not looked up again at click
                    // time.
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    public class BackViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        public BackViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.img_backoff);

        }
    }

    /**
     * Receives the clicked view and the position at which that row was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }
}
