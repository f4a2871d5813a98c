/*
 * Moves requests onto an executor. request returns at once after handing this holder, the request
 * and the callback to a RequestTask that the executor runs.
 */
package com.norderex.flashback4dot0.core.async;

import java.util.concurrent.Executor;

/**
 * Runs each request to the target on the executor.
 */
public final class RequesterHolder implements RequestQueue {

    final RequestQueue target;

    private final Executor executor;

    private RequesterHolder(Executor executor, RequestQueue target) {
        this.executor = executor;
        this.target = target;
    }

    public static RequesterHolder create(Executor executor, RequestQueue target) {
        return new RequesterHolder(executor, target);
    }

    @Override
    public final void request(Object request, Callback callback) {
        executor.execute(new RequestTask(this, request, callback));
    }
}
