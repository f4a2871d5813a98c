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
  private static final long TIMEOUT_MS = 30000L;

  final BasePlusOneWebViewSignupActivity activity;

  private SignupWebViewClient(BasePlusOneWebViewSignupActivity paramBasePlusOneWebViewSignupActivity)
  {
    this.activity = paramBasePlusOneWebViewSignupActivity;
  }

  SignupWebViewClient(BasePlusOneWebViewSignupActivity paramBasePlusOneWebViewSignupActivity, byte paramByte)
  {
    this(paramBasePlusOneWebViewSignupActivity);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    Uri localUri = Uri.parse(paramString);
    if (localUri.isHierarchical() && (localUri.getQueryParameter("state") != null))
    {
      this.activity.onSignupResult(localUri);
      return true;
    }
    return false;
  }

  @Override
  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    this.activity.handler.removeCallbacks(this.activity.timeoutTask);
    this.activity.handler.postDelayed(this.activity.timeoutTask, TIMEOUT_MS);
  }

  @Override
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    this.activity.handler.removeCallbacks(this.activity.timeoutTask);
    this.activity.dismissProgress();
  }

  @Override
  public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    this.activity.handler.removeCallbacks(this.activity.timeoutTask);
    this.activity.onSignupFailed(paramInt, paramString1, paramString2);
  }
}
