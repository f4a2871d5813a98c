/*
 * Once authorization succeeds, sends a delete request for the activity's currently selected
 * playlist through its playlist service, passing the new credentials and the stored callback that
 * receives the outcome.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.ui.ErrorReportingAuthCallback;

/**
 * Authorization callback that triggers the actual deletion of a playlist.
 *
 */
final class DeletePlaylistAuthAction extends ErrorReportingAuthCallback {

  private final Callback callback;
  private final MyPlaylistsActivity owner;

  DeletePlaylistAuthAction(MyPlaylistsActivity activity, ErrorHandler errorHandler,
      Callback callback) {
    super(errorHandler);
    owner = activity;
    this.callback = callback;
  }

  @Override
  public void onAuthSuccess(UserAuth auth) {
    // selectedPlaylist is read when authorization completes, so it must still be set at that
    // moment.
    owner.playlistService.deleteEntry(owner.selectedPlaylist.editUri, auth, callback);
  }
}
