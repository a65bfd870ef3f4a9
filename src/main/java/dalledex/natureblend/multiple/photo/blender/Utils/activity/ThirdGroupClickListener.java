package dalledex.natureblend.multiple.photo.blender.Utils.activity;

import android.view.View;

import dalledex.natureblend.multiple.photo.blender.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.request.RequestOptions;

/**
 * Loads the clicked polygon shape with a loading placeholder, then applies it as a mask through
 * the listener.
 */
class ThirdGroupClickListener implements View.OnClickListener {
    final MainBlendActivity.PolygonShapeAdapter adapter;
    final int position;

    ThirdGroupClickListener(MainBlendActivity.PolygonShapeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        RequestBuilder request = Glide.with(this.adapter.activity).load(this.adapter.shapes.get(this.position).drawableId).apply(new RequestOptions().placeholder(R.drawable.loadingsticker));
        request.listener(new ThirdGroupImageListener(this));
        // submit() starts the request with no target view, so the listener is the only place the result
        // is consumed.
        request.submit();
    }
}
