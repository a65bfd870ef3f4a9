/*
 * Shows a list of Album entries as RecyclerView rows. Each row shows a centre-cropped cover image
 * loaded by Glide, the folder name, and the image count in parentheses. Tapping a row passes that
 * album's folder path and name to the CategorySelectListener given to the constructor. The adapter
 * keeps the list it was given, so getItemCount follows that list's current size.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dalledex.natureblend.multiple.photo.blender.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import listener.CategorySelectListener;

import model.Album;

import com.bumptech.glide.request.RequestOptions;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.FolderViewHolder> {
    private ArrayList<Album> folders;
    private Context context;
    private CategorySelectListener callback;


    public AlbumAdapter(ArrayList<Album> folders, Context context, CategorySelectListener callback) {
        this.folders = folders;
        this.context = context;
        this.callback = callback;

    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        // The album is held in a final local, so the click listener created below keeps this album
        // even if the row is later bound elsewhere.
        final Album folder = folders.get(position);
        Glide.with(context).load(folder.getCoverPath()).apply(new RequestOptions().centerCrop()).into(holder.cover);
        String name = folder.getFolderName();
        holder.nameView.setText("" + name);
        // For example, an image count of 12 shows as "(12) ", with a trailing space.
        holder.sizeView.setText("(" + folder.getImageCount() + ") ");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAlbumSelected(folder.getFolderPath(), folder.getFolderName());
            }
        });
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bp_picture_folder_item, parent, false);
        return new FolderViewHolder(itemView);
    }

    /**
     * Looks up the three row views once when the row is inflated, so each bind reuses them without
     * searching again.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView nameView, sizeView;


        public FolderViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.folderPic);
            nameView = itemView.findViewById(R.id.folderName);
            sizeView = itemView.findViewById(R.id.folderName_size);
        }


    }
}
