/*
 * On successful authorization, records a CreatePlaylist analytics action on the owning activity
 * and then asks it to show dialog 1005; the error handler goes to the base class, which handles
 * the other outcomes.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.ui.ErrorReportingAuthCallback;

/**
 * Authorization callback that shows the create dialog after successful
 * authentication.
 *
 */
final class CreatePlaylistCallback extends ErrorReportingAuthCallback {

  private final MyPlaylistsActivity owner;

  CreatePlaylistCallback(MyPlaylistsActivity activity, ErrorHandler errorHandler) {
    super(errorHandler);
    owner = activity;
  }

  @Override
  public void onAuthSuccess(UserAuth auth) {
    owner.getAnalytics().trackAction("CreatePlaylist");
    owner.showDialog(1005);
  }
}
