/*
 * Runnable that sends one request to the owner's target with its callback. An exception thrown out
 * of that call is logged and turned into onError for the same request, so the callback still
 * receives an outcome.
 */
package com.norderex.flashback4dot0.core.async;

import com.norderex.flashback4dot0.core.L;

final class RequestTask implements Runnable {

    final Object request;

    final RequesterHolder owner;

    final Callback callback;

    RequestTask(RequesterHolder owner, Object request, Callback callback) {
        this.owner = owner;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            owner.target.request(request, callback);
        } catch (Exception e) {
            L.error("target requester should catch exception and pass to callback.onError");
            callback.onError(request, e);
        }
    }
}
