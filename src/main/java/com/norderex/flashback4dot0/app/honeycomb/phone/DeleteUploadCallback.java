package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.widget.Toast;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * Callback for the delete upload request: drops the upload from the list and
 * confirms with a toast.
 *
 */
final class DeleteUploadCallback implements Callback {

  private final MyUploadsActivity owner;

  DeleteUploadCallback(MyUploadsActivity activity) {
    owner = activity;
  }

  @Override
  public void onError(Object request, Exception e) {
    owner.errorHandler.handleError(e);
  }

  @Override
  public void onResult(Object request, Object result) {
    // Removes whatever selectedUpload holds when the result arrives. On error the list is
    // unchanged.
    owner.uploads.remove(owner.selectedUpload);
    Util.showToast(owner, R.string.delete_upload_done, Toast.LENGTH_LONG);
  }
}
