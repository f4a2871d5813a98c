/*
 * Gates an AuthCallback behind a cancel flag: once cancel is called, every later success, cancel
 * or error is dropped instead of forwarded.
 */
package com.norderex.flashback4dot0.core.async;

import com.norderex.flashback4dot0.core.model.UserAuth;

public final class CancellableAuthCallback implements AuthCallback {

    private final AuthCallback delegate;

    /**
     * The flag is volatile so that a cancel on one thread is seen by callbacks arriving on
     * another. It is never reset, and a call that has already passed the check still reaches the
     * delegate.
     */
    private volatile boolean cancelled;

    public CancellableAuthCallback(AuthCallback delegate) {
        this.delegate = delegate;
    }

    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final void onAuthSuccess(UserAuth auth) {
        if (!cancelled) {
            delegate.onAuthSuccess(auth);
        }
    }

    @Override
    public final void onAuthCancel() {
        if (!cancelled) {
            delegate.onAuthCancel();
        }
    }

    @Override
    public final void onAuthError(Exception e) {
        if (!cancelled) {
            delegate.onAuthError(e);
        }
    }
}
