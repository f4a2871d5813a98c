package com.google.android.plus1;

/**
 * Queued by refreshAll; makes the same loader call, loadAccountStatus, as CachedRefreshTask.
 */
final class RefreshTask
  implements Runnable
{
  final PlusOneController controller;

  RefreshTask(PlusOneController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void run()
  {
    PlusOneSync.loadAccountStatus(this.controller.dataLoader);
  }
}
