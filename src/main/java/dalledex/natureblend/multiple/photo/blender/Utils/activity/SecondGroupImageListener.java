package dalledex.natureblend.multiple.photo.blender.Utils.activity;

import com.bumptech.glide.load.DataSource;

import e1.q_2;

import u1.g_2;

import v1.h_2;

/**
 * Glide request listener for the diagonal shape group. Returning false in both callbacks lets
 * Glide keep its default handling.
 */
class SecondGroupImageListener implements g_2 {
   final SecondGroupClickListener clickListener;

   SecondGroupImageListener(SecondGroupClickListener clickListener) {
      this.clickListener = clickListener;
   }

   @Override
   public boolean a(q_2 exception, Object model, h_2 target, boolean isFirstResource) {
      return false;
   }

   @Override
   public boolean a(Object resource, Object model, h_2 target, DataSource dataSource, boolean isFirstResource) {
      this.clickListener.adapter.activity.runOnUiThread(new SecondGroupImageUpdater(this, resource));
      return false;
   }
}
