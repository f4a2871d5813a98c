/*
 * Tracks the +1 account status reported by a PlusOneController, and registers itself as that
 * controller's account listener on construction. A result stores the status and clears any saved
 * auth exception and pending request. An auth error clears the status and saves the exception so
 * that resolveOrDefer can later ask the user to fix it. resolveOrDefer does nothing once a status
 * is known, resolves a saved exception if there is one, and otherwise parks the activity and
 * callback until onError delivers an exception. Most access to this state is synchronized on the
 * instance.
 */
package com.norderex.flashback4dot0.app.plusone;

import android.app.Activity;

import com.google.android.plus1.AccountStatus;
import com.google.android.plus1.ApiaryPlusOneApi;
import com.google.android.plus1.PlusOneCallback;
import com.google.android.plus1.PlusOneController;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.plus1.PlusOneListener;

/**
 * An internal helper class that keeps track of the current account status.
 */
final class PlusOneAccountHolder implements PlusOneCallback {
	final PlusOneController controller;
	private AccountStatus accountStatus;
	/**
	 * Package-visible so AuthCallback can clear it after a successful resolution. In this code it
	 * is set only while no account status is stored.
	 */
	ApiaryPlusOneApi.PlusOneAuthException authException;
	/**
	 * Non-null only between a deferred resolveOrDefer call and the next result or error, both of
	 * which clear the pending fields.
	 */
	private Activity pendingActivity;
	private PlusOneListener pendingCallback;

	public PlusOneAccountHolder(PlusOneController controller) {
		this.controller = Preconditions.checkNotNull(controller, "controller cannot be null");
		controller.addAccountListener(this);
	}

	public final PlusOneController getController() {
		return controller;
	}

	@Override public final void onResult(Object data) {
		// The controller is expected to pass an AccountStatus here; any other type throws
		// ClassCastException.
		updateAccountStatus((AccountStatus) data);
	}

	private synchronized void updateAccountStatus(AccountStatus newStatus) {
		String message = "PlusOneClient received new +1 account status: " + newStatus;
		L.debug();
		this.accountStatus = newStatus;
		this.authException = null;
		this.pendingActivity = null;
		if (pendingCallback != null) {
			PlusOneListener callback = pendingCallback;
			pendingCallback = null;
		}
	}

	/**
	 * Called by {@link PlusOneController} when the account status cannot be fetched. A
	 * {@link ApiaryPlusOneApi.PlusOneAuthException} is saved, so we can attempt resolution later if possible.
	 */
	@Override public final synchronized void onError(Exception exception) {
		Activity activity = pendingActivity;
		PlusOneListener callback = pendingCallback;
		pendingActivity = null;
		pendingCallback = null;
		// Only auth exceptions are kept. Any other error leaves the previous status and exception
		// untouched, and the pending request is still dropped.
		if (exception instanceof ApiaryPlusOneApi.PlusOneAuthException) {
			L.debug();
			accountStatus = null;
			authException = (ApiaryPlusOneApi.PlusOneAuthException) exception;
			if (activity != null) {
				// A resolution was requested before the error arrived.
				resolveOrDefer(activity, callback);
			}
		} else {
			String message = "PlusOneClient cannot receive +1 account status: " + exception.getClass().getSimpleName();
			L.error();
		}
	}

	public final synchronized boolean hasValidAccount() {
		// The account is either valid, known but invalid, or not known yet.
		if (accountStatus != null) {
			if (accountStatus.valid) {
				return true; // happy case
			} else {
				L.debug();
				// Returns false now; the refreshed status arrives later through onResult, so
				// callers must check again.
				controller.refreshAll();
				return false; // Invalid account, refresh the status
			}
		}
		// No status yet means it is either still loading or an auth error is waiting to be
		// resolved.
		return false;
	}

	/**
	 * If a resolvable error occurred and an account status can't be established, try to fix it via the {@link
	 * android.accounts.AccountManager}. Without a status or an error yet, the request is kept until one arrives.
	 */
	public final synchronized void resolveOrDefer(Activity activity, PlusOneListener callback) {
		// A known status, valid or not, means there is nothing to resolve, so the request is
		// dropped and the callback is not kept.
		if (accountStatus != null) {
			L.debug();
		} else if (authException != null) {
			L.debug();
			authException.resolve(activity, new AuthCallback(this, callback));
		} else {
			L.debug();
			pendingActivity = activity;
			pendingCallback = callback;
		}
	}
}
