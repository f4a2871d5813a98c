/*
 * Receives the outcome of asking the account holder's saved auth exception to resolve itself. On
 * success it clears that exception and asks the controller to refresh everything, so a new account
 * status can arrive through the holder's onResult. On failure it only logs, telling user
 * cancellation apart from other AccountManager errors.
 */
package com.norderex.flashback4dot0.app.plusone;

import android.accounts.OperationCanceledException;

import com.google.android.plus1.PlusOneCallback;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.plus1.PlusOneListener;

/**
 * This callback receives the final result of resolving a {@code PlusOneAuthException}.
 */
final class AuthCallback implements PlusOneCallback {
	final PlusOneAccountHolder accountHolder;
	final PlusOneListener callback;

	AuthCallback(PlusOneAccountHolder accountHolder, PlusOneListener callback) {
		this.accountHolder = accountHolder;
		this.callback = callback;
	}

	@Override public final void onResult(Object data) {
		L.debug();
		// Cleared before the refresh so that a later resolveOrDefer defers instead of retrying the
		// same resolution while the new status is pending.
		accountHolder.authException = null;
		accountHolder.controller.refreshAll();
		if (callback != null) {
			PlusOneListener listener = callback;
		}
	}

	@Override public final void onError(Exception exception) {
		if (callback != null) {
			if (exception instanceof OperationCanceledException) {
				L.debug();
				PlusOneListener listener = callback;
			} else {
				L.error("AccountManager error when authorizing +1", exception);
				PlusOneListener listener = callback;
			}
		}
	}
}
