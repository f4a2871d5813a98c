package com.norderex.flashback4dot0.core.async;

/**
 * A callback interface for a direct asynchronous request.
 */
public interface Callback {

    /**
     * Wrappers in this package pass back the caller's original request object.
     */
    void onResult(Object request, Object result);

    void onError(Object request, Exception e);
}
