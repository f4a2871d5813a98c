/*
 * Holds the EditVideoActivity it was built with and ignores which view was clicked.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.View;

/**
 * Any click saves the form of EditVideoActivity.
 */
final class EditVideoClickListener implements View.OnClickListener {
   final EditVideoActivity activity;

   EditVideoClickListener(EditVideoActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.save();
   }
}
