/*
 * Tells the controller that an operation has left the pending list, whether it succeeded or was
 * dropped after repeated failures.
 */
package com.google.android.plus1;

final class OperationCompletedTask implements Runnable {
  final PlusOneSync sync;
  final PlusOneOperation operation;

  OperationCompletedTask(PlusOneSync sync, PlusOneOperation operation) {
    this.sync = sync;
    this.operation = operation;
  }

  @Override
  public final void run() {
    PlusOneController.onOperationCompleted(sync.controller, operation);
  }
}
