package com.google.android.plus1;

/**
 * Runnable that hands a loaded account status to the loader's controller, which stores it in
 * memory and tells every account listener.
 */
final class AccountStatusDelivery
  implements Runnable
{
  final PlusOneSync loader;
  final AccountStatus accountStatus;

  AccountStatusDelivery(PlusOneSync paramPlusOneSync, AccountStatus paramAccountStatus)
  {
    this.loader = paramPlusOneSync;
    this.accountStatus = paramAccountStatus;
  }

  @Override
  public final void run()
  {
    PlusOneController.access$1700(this.loader.controller, this.accountStatus);
  }
}
