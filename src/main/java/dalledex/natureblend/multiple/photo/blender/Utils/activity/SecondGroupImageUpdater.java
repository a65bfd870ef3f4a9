/*
 * Runnable that, on the UI thread, casts the loaded resource to Drawable and passes it with the
 * tapped position to applyShapeMask.
 */
package dalledex.natureblend.multiple.photo.blender.Utils.activity;

import android.graphics.drawable.Drawable;

class SecondGroupImageUpdater implements Runnable {
   final Object resource;
   final SecondGroupImageListener listener;

   SecondGroupImageUpdater(SecondGroupImageListener listener, Object resource) {
      this.listener = listener;
      this.resource = resource;
   }

   @Override
   public void run() {
      this.listener.clickListener.adapter.activity.applyShapeMask((Drawable)this.resource, this.listener.clickListener.position);
   }
}
