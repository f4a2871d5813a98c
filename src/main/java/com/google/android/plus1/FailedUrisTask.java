/*
 * Reports the same load error to the controller once for each URL of the failed request.
 */
package com.google.android.plus1;

import android.net.Uri;

import java.util.Set;

final class FailedUrisTask implements Runnable {
  final PlusOneSync sync;
  final Set uris;
  final Exception error;

  FailedUrisTask(PlusOneSync sync, Set uris, Exception error) {
    this.sync = sync;
    this.uris = uris;
    this.error = error;
  }

  @Override
  public final void run() {
    for (Uri url : (Set<Uri>) uris) {
      PlusOneController.onPlusOneError(sync.controller, url, error);
    }
  }
}
