/*
 * Completes a sign-in by settling the username for a fresh auth. On success with no override
 * username set, it fetches the user profile through the authorizer's gdataClient and builds the
 * final auth in onResult, on the Activity's UI thread. With an override set, it skips the fetch.
 * Every path ends in the authorizer's success, cancel or error handler.
 */
package com.norderex.flashback4dot0.core.async;

import android.app.Activity;
import android.text.TextUtils;

import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.UserProfile;
import com.norderex.flashback4dot0.core.utils.Preconditions;

final class ProfileAuthCallback implements AuthCallback, Callback {

    private final Activity activity;

    final UserAuthorizer authorizer;

    public ProfileAuthCallback(UserAuthorizer authorizer, Activity activity) {
        this.authorizer = authorizer;
        this.activity = activity;
        // The profile fetch needs gdataClient, so a missing client fails here rather than during
        // sign-in.
        Preconditions.checkNotNull(authorizer.gdataClient,
                "YouTubeAuthTokenCallback cannot function without gdataClient");
    }


    @Override
    public final void onAuthSuccess(UserAuth auth) {
        String overrideUserName = authorizer.getOverrideUsername();

        if (TextUtils.isEmpty(overrideUserName)) {
            authorizer.gdataClient.fetchUserProfile(auth,
                    MainThreadCallback.create(activity, this));
        } else {
            auth = new UserAuth(auth.account, overrideUserName, auth.authToken, auth.authTokenType);
            authorizer.handleAuthSuccess(activity, auth);
        }
    }

    @Override
    public final void onAuthCancel() {
        authorizer.handleAuthCancel();
    }

    @Override
    public final void onAuthError(Exception e) {
        authorizer.handleAuthError(e);
    }

    @Override
    public final void onResult(Object request, Object result) {
        GDataRequest gdataRequest = (GDataRequest) request;
        UserProfile profile = (UserProfile) result;
        // A lightweight profile keeps the request's auth as it is. Otherwise the profile's
        // username replaces the one in the auth, and the account, token and token type are kept.
        UserAuth auth = profile.isLightweight
                ? gdataRequest.userAuth
                : new UserAuth(gdataRequest.userAuth.account, profile.username,
                gdataRequest.userAuth.authToken, gdataRequest.userAuth.authTokenType);
        authorizer.handleAuthSuccess(activity, auth);
    }

    @Override
    public final void onError(Object request, Exception e) {
        authorizer.handleAuthError(e);
    }
}
