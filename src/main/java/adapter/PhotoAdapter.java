/*
 * Binds Photo entries to rows that use the shared PhotoViewHolder. Each row shows the photo's path
 * loaded by Glide with centre cropping. It also gets a transition name that is unique for each
 * position. A tap reports the picked image path through CategorySelectListener.onImagePicked.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dalledex.natureblend.multiple.photo.blender.R;

import com.bumptech.glide.Glide;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;

import listener.CategorySelectListener;

import model.Photo;

import com.bumptech.glide.request.RequestOptions;

import viewholder.PhotoViewHolder;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
    private ArrayList<Photo> items;
    private Context context;
    private final CategorySelectListener callback;


    public PhotoAdapter(ArrayList<Photo> items, Context context, CategorySelectListener callback) {
        this.items = items;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        Photo photo = items.get(position);
        Glide.with(context).load(photo.getPath()).apply(new RequestOptions().centerCrop()).into(holder.image);
        // Gives each image a per-position transition name, for example position 3 becomes
        // "3_image".
        ViewCompat.setTransitionName(holder.image, String.valueOf(position) + "_image");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads items at the bound position when the click happens, so the reported path
                // is whatever entry sits at that index at that moment.
                callback.onImagePicked((items.get(position)).getPath());
            }

        });
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it, because RecyclerView adds it to the parent
        // itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bp_pic_holder_item, parent, false);
        return new PhotoViewHolder(itemView);
    }
}
