package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.View;

/**
 * Any click is forwarded to EditVideoActivity.access$1500.
 */
final class EditVideoClickListener implements View.OnClickListener {
   final EditVideoActivity activity;

   EditVideoClickListener(EditVideoActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      EditVideoActivity.access$1500(this.activity);
   }
}
