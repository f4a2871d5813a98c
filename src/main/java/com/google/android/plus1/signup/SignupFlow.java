/*
 * Everything starts in the constructor: it finds the named account among the accounts of
 * ACCOUNT_TYPE and asks AccountManager for a token, with this object as the
 * AccountManagerCallback. run hands the token, read as an address, or the failure, to whichever
 * callback is set at that moment. setCallback and run share this object's lock, so a swap made
 * from another thread is seen.
 */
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

  public SignupFlow(WebSignupCallback callback, String accountUrl, String accountName)
  {
    this.callback = callback;
    Activity activity = callback.getActivity();
    AccountManager accountManager = AccountManager.get(activity);
    Account account = null;
    Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
    // If several accounts share the name, the last one wins.
    for (int i = 0; i < accounts.length; i++)
      if (accounts[i].name.equals(accountName))
        account = accounts[i];
    if (account == null)
    {
      callback.onSignupResult(null, new IllegalArgumentException("No account " + accountName));
      return;
    }
    accountManager.getAuthToken(account, "weblogin:continue=" + Uri.encode(accountUrl), null, activity, this, null);
  }

  public final synchronized void setCallback(WebSignupCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void run(AccountManagerFuture future)
  {
    WebSignupCallback callback;
    synchronized (this)
    {
      callback = this.callback;
    }
    try
    {
      // getResult rethrows the request's failure, such as a cancel, and the catch turns it into an
      // error for the callback.
      String address = ((Bundle)future.getResult()).getString(AccountManager.KEY_AUTHTOKEN);
      if (address == null)
        callback.onSignupResult(null, new IllegalStateException("No sign-in address"));
      else
        callback.onSignupResult(Uri.parse(address), null);
    }
    catch (Exception e)
    {
      callback.onSignupResult(null, e);
    }
  }
}
