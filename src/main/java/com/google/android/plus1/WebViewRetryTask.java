/*
 * Runnable that marks the web view signup activity finished, dismisses its progress and loads the
 * signup page.
 */
package com.google.android.plus1;

final class WebViewRetryTask
  implements Runnable
{
  final BasePlusOneWebViewSignupActivity activity;

  WebViewRetryTask(BasePlusOneWebViewSignupActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    // The finished check makes any later run of this task do nothing.
    if (!this.activity.finished)
    {
      BasePlusOneWebViewSignupActivity.markFinished(this.activity, true);
      this.activity.dismissProgress();
      this.activity.loadSignupPage();
    }
  }
}
