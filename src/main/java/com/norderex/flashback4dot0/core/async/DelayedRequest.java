/*
 * Runnable that ThrottledRequester schedules for later. When it fires, it hands the stored request
 * and callback to the owner's target unchanged, with no further delay check.
 */
package com.norderex.flashback4dot0.core.async;

final class DelayedRequest implements Runnable {

    final ThrottledRequester owner;

    private final Object request;

    private final Callback callback;

    public DelayedRequest(ThrottledRequester owner, Object request, Callback callback) {
        this.owner = owner;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        owner.target.request(request, callback);
    }
}
