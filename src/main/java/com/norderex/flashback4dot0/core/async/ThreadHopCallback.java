/*
 * Decorator whose subclasses choose the thread. Each onResult or onError is wrapped in a Runnable
 * and handed to post, which runs it later on the chosen thread. The request, result and exception
 * are captured as finals, so they reach the target unchanged.
 */
package com.norderex.flashback4dot0.core.async;

import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * Forwards each result and error to the target callback on the thread that post runs on.
 */
public abstract class ThreadHopCallback implements Callback {

    private final Callback target;

    protected ThreadHopCallback(Callback target) {
        this.target = Preconditions.checkNotNull(target);
    }

    protected abstract void post(Runnable runnable);

    @Override
    public final void onResult(final Object request, final Object result) {
        post(new Runnable() {
            @Override
            public void run() {
                target.onResult(request, result);
            }
        });
    }

    @Override
    public final void onError(final Object request, final Exception e) {
        post(new Runnable() {
            @Override
            public void run() {
                target.onError(request, e);
            }
        });
    }
}
