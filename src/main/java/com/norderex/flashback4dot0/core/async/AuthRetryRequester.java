package com.norderex.flashback4dot0.core.async;

/**
 * A Requester that deals with authorization failures.
 *
 * At a high level, this Requester functions like this:
 *
 * <ul>
 *     <li>Call the target Requester with the original request</li>
 *     <li>Pass through to the original callback if the request succeeds</li>
 *     <li>If the request fails with an authorization error,
 *     try the request again with an updated auth token</li>
 *     <li>If the request fails a second time, pass through the error to
 *     the original callback</li>
 * </ul>
 *
 * During the retry, this Requester will check the {@link AuthConfig}
 * to see if token has been updated.
 *
 * This also makes sure that only one retry per request takes place, and
 * that only one retry is executing at once.
 */
public final class AuthRetryRequester implements RequestQueue {

    /**
     * The same inner queue carries both the first attempt and the retry.
     */
    final RequestQueue requester;

    final AuthConfig config;

    final AuthRetryPolicy policy;

    public static AuthRetryRequester create(RequestQueue requester, AuthConfig config, AuthRetryPolicy policy) {
        return new AuthRetryRequester(requester, config, policy);
    }

    private AuthRetryRequester(RequestQueue requester, AuthConfig config, AuthRetryPolicy policy) {
        this.requester = requester;
        this.config = config;
        this.policy = policy;
    }

    @Override
    public final void request(Object request, Callback callback) {
        // Each call gets its own RetryCallback. It keeps the caller's original request and the
        // one-retry flag, so requests never share retry state.
        RetryCallback retryCallback = new RetryCallback(this, callback, request);
        requester.request(request, retryCallback);
    }
}
