/*
 * Bundles an AccountManager with the account type and token type. It turns account names into
 * Account objects and fetches or invalidates tokens for them.
 */
package com.norderex.flashback4dot0.core.async;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.model.UserAuth;

/**
 * Which accounts sign in and which token they get, and the AccountManager that gives it.
 */
public final class AuthConfig {

    public final String accountType;

    public final String authTokenType;

    final AccountManager accountManager;

    public AuthConfig(AccountManager accountManager, String accountType, String authTokenType) {
        this.accountManager = accountManager;
        this.accountType = accountType;
        this.authTokenType = authTokenType;
    }

    final Account toAccount(String accountName) {
        return new Account(accountName, accountType);
    }

    /**
     * Blocks for a token of the account; null when none can be had without the user.
     */
    public final UserAuth getAuth(String accountName) {
        try {
            // The true flag asks AccountManager to post a notification when the user must approve
            // access, instead of prompting here. The call blocks, so it belongs off the main
            // thread.
            String token = accountManager.blockingGetAuthToken(toAccount(accountName), authTokenType, true);
            return token == null ? null : new UserAuth(accountName, null, token, authTokenType);
        } catch (Exception e) {
            L.warn("token refresh failed: " + e);
            return null;
        }
    }

    public final void invalidateAuth(UserAuth auth) {
        // Drops the cached token, so the next getAuth fetches a fresh one.
        accountManager.invalidateAuthToken(accountType, auth.authToken);
    }
}
