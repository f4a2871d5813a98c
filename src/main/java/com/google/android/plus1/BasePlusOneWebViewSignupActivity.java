package com.google.android.plus1;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * Base class of platform-specific Activity that handles the +1 signup flow using a flow run
 * inside an embedded web browser.
 */
public abstract class BasePlusOneWebViewSignupActivity
    extends BasePlusOneWebSignupActivity {
  Handler handler;

  Runnable timeoutTask;

  private boolean signupStarted;
  boolean finished;

  static boolean markFinished(BasePlusOneWebViewSignupActivity activity, boolean finished) {
    activity.finished = true;
    return true;
  }

  /**
   * Returns the WebView.
   */
  protected abstract WebView getWebView();

  protected abstract void loadSignupPage();

  /**
   * Returns the message to display when a failure occurs.
   */
  protected abstract CharSequence getErrorMessage();

  @Override
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    // Bound to the main looper, so posted tasks such as timeoutTask run on the UI thread.
    handler = new Handler(getMainLooper());
    timeoutTask = new WebViewRetryTask(this);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    WebView view = getWebView();

    WebSettings settings = view.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setSupportMultipleWindows(true);

    view.setWebViewClient(new SignupWebViewClient(this));
    view.setWebChromeClient(new SignupChromeClient(this));
    view.setOnTouchListener(new SignupTouchListener(this));

    // The sync manager is created before cookies are touched. All cookies are cleared so the flow
    // starts without an earlier web session.
    CookieSyncManager.createInstance(this);
    CookieManager.getInstance().removeAllCookie();

    boolean restart = savedInstanceState != null && retained == null
        ? savedInstanceState.getBoolean("signupStarted") : false;
    // The flow is restarted only when the saved state recorded signupStarted and no retained flow
    // carries on into this instance.
    if (restart) {
      if (LogHelper.isLoggable("PlusOneActivity", Log.DEBUG)) {
        Log.d("PlusOneActivity", "Activity restarted; restarting signup process");
      }
      startSignupFlow();
    }
    // The subclass's onCreate or the restart above has begun the flow.
    signupStarted = retained != null;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("signupStarted", signupStarted);
  }

  /**
   * The arguments are not used. A toast is shown only if an error message exists, and the activity
   * always finishes.
   */
  protected final void onSignupFailed(int errorCode, String description, String failingUrl) {
    CharSequence error = getErrorMessage();
    if (error != null) {
      Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
    finish();
  }
}
