/*
 * Finishes a lookup for a TV screen for one video. A result is cast to CloudScreenEntry; on the UI
 * thread the activity's castSessionHelper connects to it and then plays videoId from position 0.
 * An error only logs a warning that names the request.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.app.remote.CloudScreenEntry;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;

/**
 * Connects the watch screen's TV session to the screen found on the local network, on the main
 * thread, and plays the video there.
 */
final class SsdpConnectCallback implements Callback {
  final WatchActivity activity;
  final String videoId;

  SsdpConnectCallback(WatchActivity activity, String videoId) {
    this.activity = activity;
    this.videoId = videoId;
  }

  @Override
  public void onResult(Object request, final Object result) {
    // Connect and play run in one Runnable, in that order, so playVideo always follows the
    // connection.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        activity.castSessionHelper.connect((CloudScreenEntry) result);
        activity.castSessionHelper.playVideo(videoId, 0);
      }
    });
  }

  @Override
  public void onError(Object request, Exception e) {
    L.warn("No TV answers to " + request);
  }
}
