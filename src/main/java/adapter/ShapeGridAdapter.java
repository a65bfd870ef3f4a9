/*
 * Shows an array of asset image paths as a grid with a header at the front. Position 0 always uses
 * the header layout and never loads imagePaths[0]. Every later position loads
 * AppUtils.assetBaseUrl plus that position's path. Clicks on the header's LinearLayout or on an
 * item's ImageView go to the public ShapeClickListener, with the holder's adapter position read at
 * click time. For both kinds of click, the listener field is read when the click happens, so
 * replacing it later takes effect at once.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import dalledex.natureblend.multiple.photo.blender.R;
import dalledex.natureblend.multiple.photo.blender.Utils.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ShapeGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private String[] imagePaths;
    public ShapeClickListener listener;
    /**
     * The two view-type codes: getItemViewType returns headerType for position 0 and itemType for
     * every other position.
     */
    private int itemType = 2;
    private int headerType = 1;

    public interface ShapeClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        // The count includes the header slot, so five paths give a header plus four images for
        // indices 1 to 4.
        return imagePaths.length;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return headerType;
        } else {
            return itemType;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.headerType == viewType) {
            return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bp_headerviewgallery, parent, false));
        } else if (this.itemType == viewType) {
            return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bp_item_main_image, parent, false));
        }
        // getItemViewType only ever returns the two codes above, so this return is reached only
        // for some other viewType value.
        return null;
    }

    public ShapeGridAdapter(Context context, String[] imagePaths, ShapeClickListener listener) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).layout.setOnClickListener(new HeaderClickListener((HeaderHolder) holder));
            return;
        }
        // Every position other than 0 is created as an ImageHolder, so the cast matches the layout
        // chosen in onCreateViewHolder.
        ImageHolder imageHolder = (ImageHolder) holder;
        RequestBuilder requestBuilder = Glide.with(context)
                .load(AppUtils.assetBaseUrl + imagePaths[position]);
        // Both callbacks return false, so Glide still does its normal work: it sets the image on
        // success and handles failure itself.
        requestBuilder.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object model, Object resource, Target target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        requestBuilder.into(imageHolder.image);
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;

        private HeaderHolder(View view) {
            super(view);
            this.layout = (LinearLayout) view.findViewById(R.id.llgalleryicon);
        }
    }

    class HeaderClickListener implements View.OnClickListener {
        final HeaderHolder holder;

        HeaderClickListener(HeaderHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            if (ShapeGridAdapter.this.listener != null) {
                // getAdapterPosition is read when the click happens; for the header this is
                // normally 0.
                ShapeGridAdapter.this.listener.onItemClick(view, holder.getAdapterPosition());
            }
        }
    }

    private class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        private ImageHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.imageView);
            // The image click listener is attached once, when the holder is created, not on each
            // bind; the position is resolved when the click happens.
            this.image.setOnClickListener(new ImageClickListener(ShapeGridAdapter.this));
        }

        class ImageClickListener implements View.OnClickListener {
            /**
             * The adapter argument is not stored; the enclosing instances are reached through
             * ImageHolder.this and getOuter.
             */
            ImageClickListener(ShapeGridAdapter adapter) {
            }

            @Override
            public void onClick(View view) {
                ImageHolder imageHolder = ImageHolder.this;
                // getOuter returns the enclosing adapter, so the current value of its listener
                // field is used.
                ShapeClickListener listener = imageHolder.getOuter().listener;
                if (listener != null) {
                    listener.onItemClick(view, imageHolder.getAdapterPosition());
                }
            }
        }

        final ShapeGridAdapter getOuter() {
            return ShapeGridAdapter.this;
        }
    }
}
