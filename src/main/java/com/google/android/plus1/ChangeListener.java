package com.google.android.plus1;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;

final class ChangeListener implements ListenerHandle {
  private static final String TAG = "PlusOneController";

  final PlusOneController controller;

  ChangeListener(PlusOneController controller) {
    this.controller = controller;
  }

  @Override
  public final void onPlusOneUpdate(Uri url, boolean plusOned, String abuseToken) {
    // The change is recorded in memory first and the server apply is queued on the executor.
    // Listeners then get whatever the cache store returns now. Load errors are only logged, so
    // listeners get no update.
    PlusOneChange change = new PlusOneChange(url, plusOned, abuseToken);

    // Record the change locally right away.
    controller.memoryStore.add(change);

    // Do the rest in the background
    controller.executor.execute(new OperationApplyTask(this, change));

    // Load the result from the store and put into listeners.
    try {
      PlusOneController.dispatchPlusOne(controller, controller.store.getPlusOne(url));
    } catch (PlusOneReader.PlusOneException e) {
      if (LogHelper.isLoggable(TAG, Log.ERROR)) {
        Log.e(TAG, "Error loading +1: " + e.getMessage());
      }
    } catch (IOException e) {
      if (LogHelper.isLoggable(TAG, Log.ERROR)) {
        Log.e(TAG, "Error loading +1: " + e.getMessage());
      }
    }
  }

}
