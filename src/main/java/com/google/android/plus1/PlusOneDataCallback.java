package com.google.android.plus1;

final class PlusOneDataCallback
  implements PlusOneCallback
{
  final BasePlusOneButton button;

  private PlusOneDataCallback(BasePlusOneButton paramBasePlusOneButton)
  {
    this.button = paramBasePlusOneButton;
  }

  PlusOneDataCallback(BasePlusOneButton paramBasePlusOneButton, byte paramByte)
  {
    this(paramBasePlusOneButton);
  }

  @Override
  public final void onResult(Object paramObject)
  {
    // The result must be a PlusOneData; any other type fails this cast.
    PlusOneData localPlusOneData = (PlusOneData)paramObject;
    PlusOneLog.debug("Received +1 data: " + localPlusOneData);
    // The pending callback sees the data before the button stores it and redraws.
    if (this.button.pendingCallback != null)
      this.button.pendingCallback.onResult(localPlusOneData);
    this.button.data = localPlusOneData;
    this.button.plusOneFailed = false;
    this.button.updateView();
    BasePlusOneButton.clearToggleInProgress(this.button, false);
    this.button.continueClick();
  }

  @Override
  public final void onError(Exception paramException)
  {
    PlusOneLog.debug("Error receiving +1 data: " + paramException.getMessage() + " (" + paramException.getClass().getSimpleName() + ")");
    if (this.button.pendingCallback != null)
      this.button.pendingCallback.onError(paramException);
    // Only the first failure while no data has ever arrived goes to handleErrorSync; later errors
    // reach the pending callback only.
    if ((this.button.data == null) && (!this.button.plusOneFailed))
    {
      this.button.plusOneFailed = true;
      BasePlusOneButton.handleErrorSync(this.button, paramException, true);
    }
    // clearToggleInProgress runs after both success and failure.
    BasePlusOneButton.clearToggleInProgress(this.button, false);
  }
}
