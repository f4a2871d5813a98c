/*
 * Removes one video from a playlist in two steps. Once the user is authorized, it deletes the
 * video's entry through its edit Uri. When the deletion result arrives, it shows a confirmation
 * toast and removes the video from the playlist screen's adapter. Authorization errors go through
 * the inherited error reporting; deletion failures are logged and passed to the same ErrorHandler.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.Activity;
import android.widget.Toast;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.ui.ErrorReportingAuthCallback;
import com.norderex.flashback4dot0.core.utils.Util;

final class PlaylistRemoveCallback extends ErrorReportingAuthCallback implements Callback {
  final PlaylistActivity playlistActivity;
  private final Activity activity;
  private final Video video;

  public PlaylistRemoveCallback(PlaylistActivity playlistActivity, Video video, Activity activity, ErrorHandler errorHandler) {
    super(errorHandler);
    this.playlistActivity = playlistActivity;
    this.video = video;
    this.activity = activity;
  }

  @Override
  public void onAuthSuccess(UserAuth auth) {
    // Wrapping this in MainThreadCallback makes onResult and onError run on the activity's main
    // thread, where the toast and the adapter can be touched.
    this.playlistActivity.gDataClient.deleteEntry(this.video.editUri, auth, MainThreadCallback.create(this.activity, this));
  }

  @Override
  public void onError(Object request, Exception error) {
    L.error("Error deleting from playlist", error);
    errorHandler.handleError(error);
  }

  @Override
  public void onResult(Object request, Object result) {
    Util.showToast(activity, R.string.remove_from_playlist_done, Toast.LENGTH_LONG);
    this.playlistActivity.playlistAdapter.remove(this.video);
  }
}
