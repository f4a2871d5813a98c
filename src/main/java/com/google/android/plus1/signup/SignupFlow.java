package com.google.android.plus1.signup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/**
 * Gets the sign-up page's address signed in as the account: AccountManager hands out a web login
 * token for the page, which is the address to open. It starts at once; the result goes to the
 * callback set last, so an activity made anew after a configuration change gets it.
 */
public final class SignupFlow
  implements AccountManagerCallback
{
  private static final String ACCOUNT_TYPE = "com.google";

  private WebSignupCallback callback;

  public SignupFlow(WebSignupCallback paramWebSignupCallback, String paramString1, String paramString2)
  {
    this.callback = paramWebSignupCallback;
    Activity localActivity = paramWebSignupCallback.getActivity();
    AccountManager localAccountManager = AccountManager.get(localActivity);
    Account localAccount = null;
    Account[] arrayOfAccount = localAccountManager.getAccountsByType(ACCOUNT_TYPE);
    for (int i = 0; i < arrayOfAccount.length; i++)
      if (arrayOfAccount[i].name.equals(paramString2))
        localAccount = arrayOfAccount[i];
    if (localAccount == null)
    {
      paramWebSignupCallback.onSignupResult(null, new IllegalArgumentException("No account " + paramString2));
      return;
    }
    localAccountManager.getAuthToken(localAccount, "weblogin:continue=" + Uri.encode(paramString1), null, localActivity, this, null);
  }

  public final synchronized void setCallback(WebSignupCallback paramWebSignupCallback)
  {
    this.callback = paramWebSignupCallback;
  }

  @Override
  public final void run(AccountManagerFuture paramAccountManagerFuture)
  {
    WebSignupCallback localWebSignupCallback;
    synchronized (this)
    {
      localWebSignupCallback = this.callback;
    }
    try
    {
      String str = ((Bundle)paramAccountManagerFuture.getResult()).getString(AccountManager.KEY_AUTHTOKEN);
      if (str == null)
        localWebSignupCallback.onSignupResult(null, new IllegalStateException("No sign-in address"));
      else
        localWebSignupCallback.onSignupResult(Uri.parse(str), null);
    }
    catch (Exception localException)
    {
      localWebSignupCallback.onSignupResult(null, localException);
    }
  }
}
