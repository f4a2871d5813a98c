/*
 * The common interface that the requesters, caches and queues here implement and chain together.
 */
package com.norderex.flashback4dot0.core.async;

/**
 * Takes a request and answers it, now or later, through the callback.
 */
public interface RequestQueue {

    void request(Object request, Callback callback);
}
