package dalledex.natureblend.multiple.photo.blender.Utils.activity;

import android.view.View;

import dalledex.natureblend.multiple.photo.blender.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import u1.h_2;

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
        RequestBuilder request = Glide.with(this.adapter.activity).load(this.adapter.shapes.get(this.position).resourceId).a(new h_2().a(R.drawable.loadingsticker));
        request.b(new ThirdGroupImageListener(this));
        // N() starts the request with no target view, so the listener is the only place the result
        // is consumed.
        request.N();
    }
}
