/*
 * Ties the WebView's page events to the activity's handler, timeout task, progress dialog and
 * result methods. Each page start restarts the timeout, and a finished page or a load error
 * cancels it.
 */
package com.google.android.plus1;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Follows the sign-up pages: a page that takes too long to load is loaded again once (the
 * activity's timeout task), a page that ends the flow (it carries a state parameter) gives the
 * result, and a load error fails the sign-up.
 */
final class SignupWebViewClient extends WebViewClient
{
  /**
   * 30,000 ms, so a page gets 30 seconds to finish before the timeout task runs.
   */
  private static final long TIMEOUT_MS = 30000L;

  final BasePlusOneWebViewSignupActivity activity;

  SignupWebViewClient(BasePlusOneWebViewSignupActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    Uri uri = Uri.parse(url);
    // isHierarchical is checked first because getQueryParameter throws
    // UnsupportedOperationException on opaque URIs such as mailto: links. Returning true keeps the
    // WebView from loading the result page.
    if (uri.isHierarchical() && (uri.getQueryParameter("state") != null))
    {
      this.activity.onSignupResult(uri);
      return true;
    }
    return false;
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    this.activity.handler.removeCallbacks(this.activity.timeoutTask);
    this.activity.handler.postDelayed(this.activity.timeoutTask, TIMEOUT_MS);
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    this.activity.handler.removeCallbacks(this.activity.timeoutTask);
    this.activity.dismissProgress();
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    this.activity.handler.removeCallbacks(this.activity.timeoutTask);
    this.activity.onSignupFailed(errorCode, description, failingUrl);
  }
}
