/*
 * Glide callbacks for one shape load. A failure does nothing here, while a ready resource is
 * wrapped in FifthGroupImageUpdater and posted to the activity's UI thread, whatever thread Glide
 * calls back on.
 */
package dalledex.natureblend.multiple.photo.blender.Utils.activity;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class FifthGroupImageListener implements RequestListener {
   final FifthGroupClickListener clickListener;

   FifthGroupImageListener(FifthGroupClickListener clickListener) {
      this.clickListener = clickListener;
   }

   @Override
   public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
      return false;
   }

   @Override
   public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
      this.clickListener.adapter.activity.runOnUiThread(new FifthGroupImageUpdater(this, resource));
      // Returning false leaves Glide to finish its own target as usual.
      return false;
   }
}
