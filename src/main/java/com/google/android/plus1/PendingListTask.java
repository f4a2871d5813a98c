/*
 * Hands the controller the pending operations read from the store when PlusOneSync is first used.
 */
package com.google.android.plus1;

import java.util.List;

final class PendingListTask implements Runnable {
  final PlusOneSync sync;
  final List list;

  PendingListTask(PlusOneSync sync, List list) {
    this.sync = sync;
    this.list = list;
  }

  @Override
  public final void run() {
    PlusOneController.onPendingLoaded(sync.controller, list);
  }
}
