/*
 * Lets a caller stop a pending Callback from firing. wrap returns a decorator with a cancel flag,
 * and once the flag is set, onResult and onError silently drop their calls.
 */
package com.norderex.flashback4dot0.core.async;

/**
 * A decorating callback which only delegates to the wrapped delegate when not
 * cancelled.
 *
 */
public final class CancellableCallback implements Callback {

    public static CancellableCallback wrap(Callback delegate) {
        return new CancellableCallback(delegate);
    }

    private final Callback delegate;

    /**
     * The flag is volatile so that cancel is visible to whichever thread later delivers the
     * result. Once it is true it stays true.
     */
    private volatile boolean cancelled;

    private CancellableCallback(Callback delegate) {
        this.delegate = delegate;
    }

    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final void onResult(Object request, Object result) {
        if (!cancelled) {
            delegate.onResult(request, result);
        }
    }

    @Override
    public final void onError(Object request, Exception e) {
        if (!cancelled) {
            delegate.onError(request, e);
        }
    }
}
