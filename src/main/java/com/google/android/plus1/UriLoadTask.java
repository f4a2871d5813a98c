/*
 * Runnable queued by registerUris that asks the loader to load +1 data for the given URI set,
 * passing false as the third argument.
 */
package com.google.android.plus1;

import java.util.Set;

final class UriLoadTask
  implements Runnable
{
  final PlusOneController controller;
  final Set uris;

  UriLoadTask(PlusOneController controller, Set uris)
  {
    this.controller = controller;
    this.uris = uris;
  }

  @Override
  public final void run()
  {
    PlusOneSync.loadPlusOnes(this.controller.dataLoader, this.uris, false);
  }
}
