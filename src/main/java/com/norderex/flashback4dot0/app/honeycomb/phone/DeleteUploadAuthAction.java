/*
 * Once authorization succeeds, sends a delete request for the activity's currently selected upload
 * through its data API, passing the new credentials and the stored callback that receives the
 * outcome.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.ui.ErrorReportingAuthCallback;

/**
 * Authorization callback that triggers the actual deletion of an upload.
 *
 */
final class DeleteUploadAuthAction extends ErrorReportingAuthCallback {

  private final Callback callback;
  private final MyUploadsActivity owner;

  DeleteUploadAuthAction(MyUploadsActivity activity, ErrorHandler errorHandler,
      Callback callback) {
    super(errorHandler);
    owner = activity;
    this.callback = callback;
  }

  @Override
  public void onAuthSuccess(UserAuth auth) {
    // selectedUpload is read when authorization completes, not when this object is built.
    owner.gdataApi.deleteEntry(owner.selectedUpload.editUri, auth, callback);
  }
}
