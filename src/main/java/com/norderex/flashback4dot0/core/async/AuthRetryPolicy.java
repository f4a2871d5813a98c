package com.norderex.flashback4dot0.core.async;

import com.norderex.flashback4dot0.core.model.UserAuth;

/**
 * An interface for describing how to retry failed requests with a different
 * {@link UserAuth}.
 */
public interface AuthRetryPolicy {

    /**
     * Returns true if retry behavior should be triggered when the
     * given request has failed with the given exception.
     */
    boolean shouldRetry(Object request, Exception e);

    /**
     * Returns the user auth used for the request.
     *
     * This will be used to fetch the latest {@link UserAuth} for use with the
     * retried request.
     */
    UserAuth getAuth(Object request);

    /**
     * Returns a new version of the request to retry with the given auth.
     */
    Object attachAuth(Object request, UserAuth auth);
}
