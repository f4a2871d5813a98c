/*
 * Wraps a callback in a ThreadHopCallback whose post goes to the given Handler. Results produced
 * on a worker thread then reach the callback on the handler's looper thread.
 */
package com.norderex.flashback4dot0.core.async;

import android.os.Handler;

/**
 * Makes callbacks that deliver on the thread of a Handler.
 */
public final class AsyncCallbackFactory {

    private AsyncCallbackFactory() {
    }

    public static Callback create(final Handler handler, Callback callback) {
        return new ThreadHopCallback(callback) {
            @Override
            protected void post(Runnable runnable) {
                handler.post(runnable);
            }
        };
    }
}
