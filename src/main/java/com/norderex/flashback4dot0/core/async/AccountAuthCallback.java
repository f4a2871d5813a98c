/*
 * Turns the result of an AccountManager token request into exactly one AuthCallback outcome. run
 * reads the result Bundle. A KEY_INTENT entry or a cancelled operation becomes onAuthCancel. A
 * token becomes onAuthSuccess with a UserAuth that carries the account name, the token and
 * config.authTokenType, and leaves the username null. A missing token, an IOException or an
 * AuthenticatorException becomes onAuthError.
 */
package com.norderex.flashback4dot0.core.async;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.model.UserAuth;

import java.io.IOException;

final class AccountAuthCallback implements AccountManagerCallback {

    private AuthCallback listener;

    final AuthConfig config;

    public AccountAuthCallback(AuthConfig config, AuthCallback authListener) {
        this.config = config;
        this.listener = authListener;
    }

    @Override
    public final void run(AccountManagerFuture future) {
        try {
            Bundle result = (Bundle) future.getResult();

            // A KEY_INTENT entry means the account manager needs the user to act before it issues
            // a token, and this class reports that as a cancel instead of launching the intent.
            if (result.containsKey(AccountManager.KEY_INTENT)) {
                listener.onAuthCancel();
            } else {
                String accountName = result.getString(AccountManager.KEY_ACCOUNT_NAME);
                String authToken = result.getString(AccountManager.KEY_AUTHTOKEN);
                if (authToken != null) {
                    listener.onAuthSuccess(new UserAuth(accountName, null, authToken, config.authTokenType));
                } else {
                    L.warn("got null authToken for " + accountName);
                    listener.onAuthError(new AuthenticatorException());
                }
            }

        } catch (OperationCanceledException e) {
            listener.onAuthCancel();
        } catch (IOException e) {
            L.warn("login IOException");
            listener.onAuthError(e);
        } catch (AuthenticatorException e) {
            L.warn("login AuthenticatorException");
            listener.onAuthError(e);
        } finally {
            // The listener is cleared once the first result has been handled, so each instance
            // serves a single request.
            listener = null;
        }
    }
}
