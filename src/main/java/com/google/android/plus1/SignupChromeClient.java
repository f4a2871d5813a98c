/*
 * Keeps a reference to its activity but overrides nothing, so the WebView gets WebChromeClient's
 * default behaviour.
 */
package com.google.android.plus1;

import android.webkit.WebChromeClient;

/**
 * Chrome client of the sign-up WebView; the pages need none of its hooks beyond the defaults.
 */
final class SignupChromeClient extends WebChromeClient
{
  final BasePlusOneWebViewSignupActivity activity;

  SignupChromeClient(BasePlusOneWebViewSignupActivity activity)
  {
    this.activity = activity;
  }
}
