/*
 * Finishes username creation inside the sign-in flow. On success it closes the dialog and passes
 * the new username, together with the dialog's pending account and token, to the AuthCallback. On
 * failure it closes the dialog and passes the exception on.
 */
package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.UserAuth;

final class UsernameCreationCallback implements Callback {
    final SignInDialog signInDialog;
    private final String username;
    private final AuthCallback callback;

    public UsernameCreationCallback(SignInDialog signInDialog, AuthCallback authCallback, String username) {
        this.signInDialog = signInDialog;
        this.username = username;
        this.callback = authCallback;
    }

    @Override
    public final void onResult(Object request, Object result) {
        // The dialog is closed before the callback runs, in both the success and error paths.
        this.signInDialog.dismiss();
        this.signInDialog.analytics.trackAction("UsernameCreated");
        // The new username is combined with the account and token kept in pendingAuth.
        this.callback.onAuthSuccess(new UserAuth(this.signInDialog.pendingAuth.account, this.username, this.signInDialog.pendingAuth.authToken, this.signInDialog.pendingAuth.authTokenType));
    }

    @Override
    public final void onError(Object request, Exception exception) {
        this.signInDialog.dismiss();
        // The exception's toString text becomes the analytics label, and the same exception goes
        // to onAuthError.
        this.signInDialog.analytics.trackEvent("UsernameCreationError", exception.toString());
        this.callback.onAuthError(exception);
    }
}
