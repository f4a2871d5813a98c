/*
 * Confirms the unsubscribe dialog by calling subscribe(false) on the row, and ignores the negative
 * button.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.DialogInterface;

final class UnsubscribeDialogListener
  implements DialogInterface.OnClickListener
{
  final ChannelStoreItemViewHolder holder;

  UnsubscribeDialogListener(ChannelStoreItemViewHolder holder)
  {
    this.holder = holder;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (which == DialogInterface.BUTTON_POSITIVE)
      this.holder.subscribe(false);
  }
}
