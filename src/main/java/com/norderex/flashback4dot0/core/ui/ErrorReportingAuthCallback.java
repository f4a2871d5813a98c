/*
 * Base for authorization callbacks that need a signed-in user: subclasses handle success, an error
 * goes to the shared error handler, and a cancel is only logged.
 */
package com.norderex.flashback4dot0.core.ui;

import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * An authorization callback for an action that needs a signed-in user: subclasses act in
 * {@link #onAuthSuccess}; a failed sign-in is shown to the user through the error handler, and a
 * cancelled one only logged.
 */
public abstract class ErrorReportingAuthCallback implements AuthCallback {

    protected final ErrorHandler errorHandler;

    protected ErrorReportingAuthCallback(ErrorHandler errorHandler) {
        // Checked here so that a missing handler fails when the callback is built, not at the
        // first failed sign-in.
        this.errorHandler = Preconditions.checkNotNull(errorHandler, "errorHandler cannot be null");
    }

    @Override
    public void onAuthError(Exception e) {
        errorHandler.handleError(e);
    }

    @Override
    public void onAuthCancel() {
        L.log("sign-in cancelled");
    }
}
