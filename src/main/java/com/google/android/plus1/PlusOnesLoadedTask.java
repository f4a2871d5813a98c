/*
 * Delivers a map of loaded +1 data, from the store or the server, to the controller.
 */
package com.google.android.plus1;

import java.util.Map;

final class PlusOnesLoadedTask implements Runnable {
  final PlusOneSync sync;
  final Map plusOnes;

  PlusOnesLoadedTask(PlusOneSync sync, Map plusOnes) {
    this.sync = sync;
    this.plusOnes = plusOnes;
  }

  @Override
  public final void run() {
    PlusOneController.onPlusOnesLoaded(sync.controller, plusOnes);
  }
}
