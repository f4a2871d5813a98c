/*
 * Carries a sign-up request from the caller to a subclass and back. createIntent packs the account
 * name, URI and abuse token into extras, and onCreate reads the account name back out of the
 * starting intent. finishSignup copies every extra of that intent into the OK result, so the
 * caller gets the same three values back. getSignupAccountName is null until onCreate has run.
 */
package com.google.android.plus1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Base of the Activity that signs an account up for +1 when the viewer first +1's a URI. It is
 * started with the account, the URI and its abuse token; a subclass runs the sign-up flow and
 * calls finishSignup once the account is signed up.
 */
public abstract class BasePlusOneSignupActivity extends Activity
{
  /**
   * Action of the intent that starts the sign-up when no activity class is given.
   */
  public static final String ACTION_SIGNUP = "com.google.android.plus1.SIGNUP";
  /**
   * These keys are shared by createIntent, onCreate and the result of finishSignup; the URI goes
   * in as a Parcelable Uri, the other two as strings.
   */
  public static final String EXTRA_ACCOUNT_NAME = "com.google.android.plus1.ACCOUNT_NAME";
  public static final String EXTRA_URI = "com.google.android.plus1.URI";
  public static final String EXTRA_ABUSE_TOKEN = "com.google.android.plus1.ABUSE_TOKEN";

  private String signupAccountName;

  /**
   * The intent that starts the sign-up: for activityClass when given, else for the activity of this
   * package that answers ACTION_SIGNUP.
   */
  public static Intent createIntent(Context context, Class activityClass, String accountName, Uri uri, String abuseToken)
  {
    Intent intent;
    if (activityClass != null)
    {
      intent = new Intent(context, activityClass);
    }
    else
    {
      intent = new Intent(ACTION_SIGNUP);
      // Limiting the implicit intent to this app's package keeps another app's activity that
      // answers the same action from being picked.
      intent.setPackage(context.getPackageName());
    }
    intent.putExtra(EXTRA_ACCOUNT_NAME, accountName);
    intent.putExtra(EXTRA_URI, uri);
    intent.putExtra(EXTRA_ABUSE_TOKEN, abuseToken);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.signupAccountName = getIntent().getStringExtra(EXTRA_ACCOUNT_NAME);
  }

  /**
   * The account being signed up, as given to createIntent.
   */
  protected final String getSignupAccountName()
  {
    return this.signupAccountName;
  }

  /**
   * Ends the sign-up as done: the result is OK, with the account, URI and token it was started
   * with.
   */
  protected final void finishSignup()
  {
    // setResult does not end the activity; the subclass still has to finish it for the caller to
    // receive this result.
    setResult(RESULT_OK, new Intent().putExtras(getIntent()));
  }

  /**
   * The address of the +1 sign-up page.
   */
  protected abstract String getAccountUrl();

  /**
   * Starts the sign-up flow.
   */
  protected abstract void startSignupFlow();
}
