package com.google.android.plus1;

final class AccountStatusCallback
  implements PlusOneCallback
{
  final BasePlusOneButton button;

  private AccountStatusCallback(BasePlusOneButton paramBasePlusOneButton)
  {
    this.button = paramBasePlusOneButton;
  }

  AccountStatusCallback(BasePlusOneButton paramBasePlusOneButton, byte paramByte)
  {
    this(paramBasePlusOneButton);
  }

  @Override
  public final void onResult(Object paramObject)
  {
    // The result must be an AccountStatus. Storing it and clearing statusFailed comes before
    // continueClick, so a pending click sees the new status.
    AccountStatus localAccountStatus = (AccountStatus)paramObject;
    PlusOneLog.debug("Received account status: " + localAccountStatus);
    this.button.accountStatus = localAccountStatus;
    this.button.statusFailed = false;
    this.button.updateView();
    this.button.continueClick();
  }

  @Override
  public final void onError(Exception paramException)
  {
    PlusOneLog.debug("Error receiving account status: " + paramException.getMessage() + " (" + paramException.getClass().getSimpleName() + ")");
    // An error is surfaced once, and only while no status has been received; other errors are just
    // logged.
    if ((this.button.accountStatus == null) && (!this.button.statusFailed))
    {
      this.button.statusFailed = true;
      BasePlusOneButton.handleErrorQuietly(this.button, paramException);
    }
  }
}
