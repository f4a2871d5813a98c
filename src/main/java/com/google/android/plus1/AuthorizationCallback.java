/*
 * Handles the outcome of the +1 authorization prompt for a button: success resumes the click,
 * while failure cancels any click that was waiting.
 */
package com.google.android.plus1;

/**
 * Result of the +1 authorization request. Both outcomes call clearAuthPromptShown before doing
 * anything else.
 */
final class AuthorizationCallback
  implements PlusOneCallback
{
  final BasePlusOneButton button;

  AuthorizationCallback(BasePlusOneButton button)
  {
    this.button = button;
  }

  @Override
  public final void onResult(Object result)
  {
    BasePlusOneButton.clearAuthPromptShown(this.button, false);
    PlusOneLog.info("+1 authorization successful.");
    this.button.continueClick();
  }

  @Override
  public final void onError(Exception error)
  {
    BasePlusOneButton.clearAuthPromptShown(this.button, false);
    PlusOneLog.logException("+1 authorization failed.", error);
    if (this.button.clickPending)
    {
      PlusOneLog.debug("Can't continue click: user did not authorize +1");
      this.button.clickPending = false;
      // With a click waiting, the button is switched to show its account URL as text and marked as
      // resolving, instead of completing the +1.
      this.button.overrideText = this.button.getAccountUrl();
      BasePlusOneButton.markResolving(this.button, true);
    }
    // The view is redrawn on every failure, whether or not a click was pending.
    this.button.updateView();
  }
}
