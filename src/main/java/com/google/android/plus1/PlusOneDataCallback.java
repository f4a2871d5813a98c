package com.google.android.plus1;

final class PlusOneDataCallback
  implements PlusOneCallback
{
  final BasePlusOneButton button;

  PlusOneDataCallback(BasePlusOneButton button)
  {
    this.button = button;
  }

  @Override
  public final void onResult(Object result)
  {
    // The result must be a PlusOneData; any other type fails this cast.
    PlusOneData data = (PlusOneData)result;
    PlusOneLog.debug("Received +1 data: " + data);
    // The pending callback sees the data before the button stores it and redraws.
    if (this.button.pendingCallback != null)
      this.button.pendingCallback.onResult(data);
    this.button.data = data;
    this.button.plusOneFailed = false;
    this.button.updateView();
    BasePlusOneButton.clearToggleInProgress(this.button, false);
    this.button.continueClick();
  }

  @Override
  public final void onError(Exception error)
  {
    PlusOneLog.debug("Error receiving +1 data: " + error.getMessage() + " (" + error.getClass().getSimpleName() + ")");
    if (this.button.pendingCallback != null)
      this.button.pendingCallback.onError(error);
    // Only the first failure while no data has ever arrived goes to handleErrorSync; later errors
    // reach the pending callback only.
    if ((this.button.data == null) && (!this.button.plusOneFailed))
    {
      this.button.plusOneFailed = true;
      BasePlusOneButton.handleErrorSync(this.button, error, true);
    }
    // clearToggleInProgress runs after both success and failure.
    BasePlusOneButton.clearToggleInProgress(this.button, false);
  }
}
