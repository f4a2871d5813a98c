/*
 * Releases the owner's upload form and finishes its activity whenever the upload dialog closes
 * while this listener is attached.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.content.DialogInterface;

final class UploadDismissListener implements DialogInterface.OnDismissListener {
  final UploadController owner;

  UploadDismissListener(UploadController owner) {
    this.owner = owner;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    owner.uploadForm.release();
    owner.activity.finish();
  }
}
