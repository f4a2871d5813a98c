/*
 * Dialog button listener that starts upload deletion on the owning activity only when the positive
 * button is pressed; any other button changes nothing.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.DialogInterface;

final class DeleteUploadConfirm implements DialogInterface.OnClickListener {

  private final MyUploadsActivity owner;

  DeleteUploadConfirm(MyUploadsActivity activity) {
    owner = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        owner.deleteUpload();
      default:
        // do nothing
    }
  }
}
