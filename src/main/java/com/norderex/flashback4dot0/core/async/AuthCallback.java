package com.norderex.flashback4dot0.core.async;

import com.norderex.flashback4dot0.core.model.UserAuth;

/**
 * A callback interface for a direct asynchronous authentication request.
 *
 */
public interface AuthCallback {

    /**
     * Called when an authentication request completes successfully and returns
     * a valid auth.
     *
     * @param auth the obtained auth details
     */
    void onAuthSuccess(UserAuth auth);

    /**
     * Called when sign-in fails, with e as the cause.
     */
    void onAuthError(Exception e);

    /**
     * Called when sign-in ends with neither an auth nor a failure.
     */
    void onAuthCancel();
}
