/*
 * Runnable that passes an account status load error to the controller, which calls onError on each
 * live account listener.
 */
package com.google.android.plus1;

final class ErrorDelivery
  implements Runnable
{
  final PlusOneSync loader;
  final Exception error;

  ErrorDelivery(PlusOneSync loader, Exception error)
  {
    this.loader = loader;
    this.error = error;
  }

  @Override
  public final void run()
  {
    PlusOneController.onAccountStatusError(this.loader.controller, this.error);
  }
}
