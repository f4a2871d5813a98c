/*
 * Adapts AuthCallback to UserAuthorizer by forwarding each outcome to the matching handle method.
 * Only success needs the Activity, which is kept from construction and passed on with the
 * UserAuth; cancel and error carry no Activity.
 */
package com.norderex.flashback4dot0.core.async;

import android.app.Activity;

import com.norderex.flashback4dot0.core.model.UserAuth;

final class ActivityAuthCallback implements AuthCallback {

    final UserAuthorizer authorizer;
    private final Activity activity;

    public ActivityAuthCallback(UserAuthorizer authorizer, Activity activity) {
        this.authorizer = authorizer;
        this.activity = activity;
    }

    @Override
    public final void onAuthSuccess(UserAuth auth) {
        authorizer.handleAuthSuccess(activity, auth);
    }

    @Override
    public final void onAuthCancel() {
        authorizer.handleAuthCancel();
    }

    @Override
    public final void onAuthError(Exception e) {
        authorizer.handleAuthError(e);
    }
}
