package dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dalledex.natureblend.multiple.photo.blender.Utils.activity.MainBlendActivity;

import model.ImageEntry;

/**
 * A tap on an online background thumbnail: hands it to the adapter's onImageItemClick.
 */
public class ItemClickListener implements View.OnClickListener {
    private final MainBlendActivity.BlendImageAdapter adapter;
    private final RecyclerView.ViewHolder holder;
    private final ImageEntry entry;
    private final MainBlendActivity.BlendImageAdapter.GalleryViewHolder galleryHolder;

    public ItemClickListener(MainBlendActivity.BlendImageAdapter adapter, RecyclerView.ViewHolder holder, ImageEntry entry, MainBlendActivity.BlendImageAdapter.GalleryViewHolder galleryHolder) {
        this.adapter = adapter;
        this.holder = holder;
        this.entry = entry;
        this.galleryHolder = galleryHolder;
    }

    @Override
    public void onClick(View view) {
        this.adapter.onImageItemClick(this.holder, this.entry, this.galleryHolder, view);
    }
}
