/*
 * Carries one request through AuthRetryRequester and allows a single retry with a refreshed auth
 * after an auth failure. Callers always see the original request in onResult and onError, even
 * when the retried request differs.
 */
package com.norderex.flashback4dot0.core.async;

import android.text.TextUtils;

import com.norderex.flashback4dot0.core.model.UserAuth;

final class RetryCallback implements Callback {

    private final Callback callback;

    private final Object request;

    private boolean retried;

    final AuthRetryRequester owner;

    RetryCallback(AuthRetryRequester owner, Callback callback, Object request) {
        this.owner = owner;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public final void onResult(Object request, Object result) {
        callback.onResult(this.request, result);
    }

    @Override
    public final void onError(Object requestUsed, Exception e) {
        // The retried flag sends any second failure to the caller as an error. This includes a
        // failure of the retried request, which comes back through this same callback.
        if (retried || !owner.policy.shouldRetry(requestUsed, e)) {
            callback.onError(request, e);
            return;
        }

        retried = true;

        UserAuth errorAuth = owner.policy.getAuth(requestUsed);

        if (errorAuth == null) {
            callback.onError(request, e);
            return;
        }

        UserAuth updatedAuth;

        // Locking on the class rather than on the instance means that retries across all
        // AuthRetryRequesters refresh tokens one at a time.
        synchronized (AuthRetryRequester.class) {
            // Only one retry fetches a new auth at a time.
            owner.config.invalidateAuth(errorAuth);

            updatedAuth = owner.config.getAuth(errorAuth.account);
        }

        // When no fresh auth exists for the account, the caller gets the original error.
        if (updatedAuth == null) {
            callback.onError(request, e);
            return;
        }

        // Keep the username of the failed request's auth
        if (!TextUtils.isEmpty(errorAuth.username)) {
            updatedAuth = new UserAuth(updatedAuth.account, errorAuth.username,
                    updatedAuth.authToken, updatedAuth.authTokenType);
        }

        Object retryRequest = owner.policy.attachAuth(requestUsed, updatedAuth);

        if (retryRequest == null) {
            callback.onError(request, e);
            return;
        }

        owner.requester.request(retryRequest, this);
    }
}
