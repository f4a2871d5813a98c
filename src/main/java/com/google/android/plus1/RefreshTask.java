package com.google.android.plus1;

/**
 * Queued by refreshAll; makes the same loader call, access$1500, as CachedRefreshTask.
 */
final class RefreshTask
  implements Runnable
{
  final PlusOneController controller;

  RefreshTask(PlusOneController paramPlusOneController)
  {
    this.controller = paramPlusOneController;
  }

  @Override
  public final void run()
  {
    PlusOneSync.access$1500(this.controller.dataLoader);
  }
}
