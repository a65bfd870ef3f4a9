package dalledex.natureblend.multiple.photo.blender.Utils.blendvalkoBG;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dalledex.natureblend.multiple.photo.blender.Utils.activity.MainLandscapeBlendActivity;

/**
 * A tap on an online background thumbnail of the landscape screen: hands it to the adapter's
 * onImageClick.
 */
public class ImageItemClickListener implements View.OnClickListener {
    private final MainLandscapeBlendActivity.PhotoAdapter adapter;
    private final RecyclerView.ViewHolder holder;
    private final MainLandscapeBlendActivity.PhotoAdapter.ImageHolder imageHolder;

    public ImageItemClickListener(MainLandscapeBlendActivity.PhotoAdapter adapter, RecyclerView.ViewHolder holder, MainLandscapeBlendActivity.PhotoAdapter.ImageHolder imageHolder) {
        this.adapter = adapter;
        this.holder = holder;
        this.imageHolder = imageHolder;
    }

    @Override
    public void onClick(View view) {
        this.adapter.onImageClick(this.holder, this.imageHolder, view);
    }
}
