/*
 * Runs in two steps that share state through fields. prompt authorizes through the given
 * UserAuthorizer; an auth that already has a username goes straight to the caller. Otherwise the
 * authorizer, auth, callback and message are stored and the activity is asked to show the dialog.
 * createDialog then builds the SignInDialog from those stored values. Only one prompt's state is
 * held at a time, so a newer prompt replaces the older one's.
 */
package com.norderex.flashback4dot0.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.norderex.flashback4dot0.app.ui.SignInDialog;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.UserAuth;

/**
 * Makes sure the user is signed in with an account that has a username before a job that needs
 * one: signs in first, then, for an account without a channel, shows the sign-in dialog (dialog
 * 1003 of the activity) where the user picks a username.
 */
public final class SignInPrompter implements SignInDialog.Listener {

    static final int DIALOG_ID = 1003;

    private static final String MESSAGE_KEY = "message";

    private final GDataApi gdataApi;

    private final ErrorHandler errorHandler;

    private final Analytics analytics;

    private UserAuthorizer authorizer;

    private UserAuth pendingAuth;

    private AuthCallback pendingCallback;

    private int messageId;

    public SignInPrompter(GDataApi gdataApi, ErrorHandler errorHandler, Analytics analytics) {
        this.gdataApi = gdataApi;
        this.errorHandler = errorHandler;
        this.analytics = analytics;
    }

    public void prompt(final Activity activity, final AuthCallback callback, final int messageId,
            final UserAuthorizer account) {
        account.authorize(activity, new AuthCallback() {
            @Override
            public void onAuthSuccess(UserAuth auth) {
                // With a username the job can go on at once; errors and cancels are passed
                // straight through below.
                if (auth.username != null) {
                    callback.onAuthSuccess(auth);
                    return;
                }
                // These fields are read later by createDialog and onCanceled, which run outside
                // this callback.
                authorizer = account;
                pendingAuth = auth;
                pendingCallback = callback;
                SignInPrompter.this.messageId = messageId;
                Bundle args = new Bundle();
                args.putInt(MESSAGE_KEY, messageId);
                activity.showDialog(DIALOG_ID, args);
            }

            @Override
            public void onAuthError(Exception e) {
                callback.onAuthError(e);
            }

            @Override
            public void onAuthCancel() {
                callback.onAuthCancel();
            }
        });
    }

    /**
     * The sign-in dialog for the prompt under way, as the activity's dialog 1003. The prompt's
     * message is kept here too, as not every host hands the dialog's arguments on.
     */
    public Dialog createDialog(Activity activity, Bundle args) {
        // The callback is captured now, so the dialog keeps answering the prompt it was made for
        // even if a later prompt replaces pendingCallback.
        final AuthCallback callback = pendingCallback;
        return new SignInDialog(activity, this, pendingAuth, messageId, gdataApi, errorHandler,
                analytics, new AuthCallback() {
                    @Override
                    public void onAuthSuccess(UserAuth auth) {
                        // The username picked in the dialog is set on the stored authorizer before
                        // the caller is told of success.
                        authorizer.setOverrideUsername(auth.username);
                        callback.onAuthSuccess(auth);
                    }

                    @Override
                    public void onAuthError(Exception e) {
                        callback.onAuthError(e);
                    }

                    @Override
                    public void onAuthCancel() {
                        callback.onAuthCancel();
                    }
                });
    }

    @Override
    public void onCanceled() {
        // Nothing is told when no prompt has stored a callback yet.
        if (pendingCallback != null) {
            pendingCallback.onAuthCancel();
        }
    }
}
