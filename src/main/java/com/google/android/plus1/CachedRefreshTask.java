package com.google.android.plus1;

/**
 * Queued by addAccountListener; runs the loader's loadAccountStatus on the executor.
 */
final class CachedRefreshTask
  implements Runnable
{
  final PlusOneController controller;

  CachedRefreshTask(PlusOneController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void run()
  {
    PlusOneSync.loadAccountStatus(this.controller.dataLoader);
  }
}
