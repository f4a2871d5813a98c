/*
 * Runs one local +1 change against the server and the store. It adds the operation to the store's
 * pending list, then tries every pending operation: it applies the operation to the server reader,
 * then to the store, then marks it done. A failed operation stays pending for the next task, and
 * its failures are counted in the controller's responseMap.
 */
package com.google.android.plus1;

import android.util.Log;

import java.util.List;

final class OperationApplyTask implements Runnable {
  private static final String TAG = "PlusOneController";

  final ChangeListener listener;
  final PlusOneOperation operation;

  OperationApplyTask(ChangeListener listener, PlusOneOperation operation) {
    this.listener = listener;
    this.operation = operation;
  }

  @Override
  public final void run() {
    PlusOneSync sync = listener.controller.dataLoader;
    sync.dispatchPending();

    // Queue the operation, then apply every pending operation to the server and the store.
    sync.store.add(operation);
    sync.dispatchPending();
    for (PlusOneOperation op : (List<PlusOneOperation>) sync.store.getPending()) {
      try {
        op.apply(sync.reader);
        op.apply(sync.store);
        sync.performOperation(op);
      } catch (Exception e) {
        if (LogHelper.isLoggable(TAG, Log.ERROR)) {
          Log.e(TAG, String.format("Error performing operation: %s", e.getMessage()));
        }
        // For example, a first failure stores 1. A second failure makes errorCount 2, so the count
        // is dropped and performOperation removes the operation from the pending list without it
        // having succeeded.
        if (sync.controller.responseMap.containsKey(op)) {
          int errorCount = ((Integer) sync.controller.responseMap.get(op)).intValue();
          errorCount++;
          // Give up on the operation after the second failure.
          if (errorCount >= 2) {
            sync.controller.responseMap.remove(op);
            sync.performOperation(op);
          } else {
            sync.controller.responseMap.put(op, errorCount);
          }
        } else {
          sync.controller.responseMap.put(op, 1);
        }
      }
    }
  }
}
