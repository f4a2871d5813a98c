package com.google.android.plus1;

/**
 * Queued by addAccountListener; runs the loader's access$1500 on the executor.
 */
final class CachedRefreshTask
  implements Runnable
{
  final PlusOneController controller;

  CachedRefreshTask(PlusOneController paramPlusOneController)
  {
    this.controller = paramPlusOneController;
  }

  @Override
  public final void run()
  {
    PlusOneSync.access$1500(this.controller.dataLoader);
  }
}
