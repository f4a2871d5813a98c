/*
 * Runnable that hands a loaded account status to the loader's controller, which stores it and
 * notifies every live account listener.
 */
package com.google.android.plus1;

final class AccountStatusDelivery
  implements Runnable
{
  final PlusOneSync loader;
  final AccountStatus accountStatus;

  AccountStatusDelivery(PlusOneSync loader, AccountStatus accountStatus)
  {
    this.loader = loader;
    this.accountStatus = accountStatus;
  }

  @Override
  public final void run()
  {
    PlusOneController.onAccountStatusLoaded(this.loader.controller, this.accountStatus);
  }
}
