package com.google.android.plus1;

/**
 * Runnable that passes an account-status failure to every live account listener of the loader's
 * controller.
 */
final class ErrorDelivery
  implements Runnable
{
  final PlusOneSync loader;
  final Exception error;

  ErrorDelivery(PlusOneSync paramPlusOneSync, Exception paramException)
  {
    this.loader = paramPlusOneSync;
    this.error = paramException;
  }

  @Override
  public final void run()
  {
    PlusOneController.access$2000(this.loader.controller, this.error);
  }
}
