package com.norderex.flashback4dot0.core.async;

import android.app.Activity;

import com.norderex.flashback4dot0.core.model.UserAuth;

/**
 * Interface used to notify clients when a user has attempted to sign in.
 *
 */
public interface AuthUiListener
{
    /**
     * Invoked when the user has been authorized.
     */
    void onAuthorized(Activity activity, UserAuth auth);


    /**
     * Invoked when the user has dismissed the sign in.
     */
    void onDismissed();
}
