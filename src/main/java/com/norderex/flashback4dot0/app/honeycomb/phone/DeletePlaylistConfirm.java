/*
 * Dialog button listener that starts playlist deletion on the owning activity only when the
 * positive button is pressed; any other button changes nothing.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.DialogInterface;

final class DeletePlaylistConfirm implements DialogInterface.OnClickListener {

  private final MyPlaylistsActivity owner;

  DeletePlaylistConfirm(MyPlaylistsActivity activity) {
    owner = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        owner.deletePlaylist();
      default:
        // do nothing
    }
  }
}
