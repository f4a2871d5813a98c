/*
 * Wraps another AuthCallback so that a username override held by the UserAuthorizer is applied on
 * success and discarded on any other outcome.
 */
package com.norderex.flashback4dot0.core.async;

import android.text.TextUtils;

import com.norderex.flashback4dot0.core.model.UserAuth;

final class AuthNameOverrideCallback implements AuthCallback {

    final UserAuthorizer authorizer;

    private final AuthCallback delegate;

    public AuthNameOverrideCallback(UserAuthorizer authorizer, AuthCallback delegate) {
        this.authorizer = authorizer;
        this.delegate = delegate;
    }

    @Override
    public final void onAuthSuccess(UserAuth auth) {
        String overrideUsername = authorizer.getOverrideUsername();

        // With an override set, a copy of the auth keeps the account, token and token type and
        // swaps only the username. An empty or null override passes the auth through untouched.
        if (TextUtils.isEmpty(overrideUsername)) {
            delegate.onAuthSuccess(auth);
        } else {
            auth = new UserAuth(auth.account, overrideUsername, auth.authToken, auth.authTokenType);
            delegate.onAuthSuccess(auth);
        }
    }

    @Override
    public final void onAuthCancel() {
        // Clearing the override before delegating means an abandoned or failed sign-in leaves no
        // override behind for the next attempt.
        authorizer.clearOverrideUsername();
        delegate.onAuthCancel();
    }

    @Override
    public final void onAuthError(Exception e) {
        authorizer.clearOverrideUsername();
        delegate.onAuthError(e);
    }
}
