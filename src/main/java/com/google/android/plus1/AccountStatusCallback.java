/*
 * Receives the account status for a +1 button, stores it on the button, clears the failure flag,
 * redraws the view and resumes any pending click.
 */
package com.google.android.plus1;

final class AccountStatusCallback
  implements PlusOneCallback
{
  final BasePlusOneButton button;

  AccountStatusCallback(BasePlusOneButton button)
  {
    this.button = button;
  }

  @Override
  public final void onResult(Object result)
  {
    AccountStatus accountStatus = (AccountStatus)result;
    PlusOneLog.debug("Received account status: " + accountStatus);
    this.button.accountStatus = accountStatus;
    this.button.statusFailed = false;
    this.button.updateView();
    this.button.continueClick();
  }

  @Override
  public final void onError(Exception error)
  {
    PlusOneLog.debug("Error receiving account status: " + error.getMessage() + " (" + error.getClass().getSimpleName() + ")");
    // Only the first failure while no status has ever arrived is passed on, quietly; later errors
    // are only logged.
    if ((this.button.accountStatus == null) && (!this.button.statusFailed))
    {
      this.button.statusFailed = true;
      BasePlusOneButton.handleErrorQuietly(this.button, error);
    }
  }
}
