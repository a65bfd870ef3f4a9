package dalledex.natureblend.multiple.photo.blender.Utils.activity;

import com.bumptech.glide.load.DataSource;

import e1.q_2;

import u1.g_2;

import v1.h_2;

/**
 * Glide request listener for the first shape group. Returning false in both callbacks lets Glide
 * keep its default handling.
 */
class FirstGroupImageListener implements g_2 {
   final FirstGroupClickListener clickListener;

   FirstGroupImageListener(FirstGroupClickListener clickListener) {
      this.clickListener = clickListener;
   }

   @Override
   public boolean a(q_2 exception, Object model, h_2 target, boolean isFirstResource) {
      return false;
   }

   @Override
   public boolean a(Object resource, Object model, h_2 target, DataSource dataSource, boolean isFirstResource) {
      this.clickListener.adapter.activity.runOnUiThread(new FirstGroupImageUpdater(this, resource));
      return false;
   }
}
