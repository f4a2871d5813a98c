/*
 * Connects sign-in outcomes to PlusOneService. Success selects the signed-in account, which builds
 * a fresh controller for it. Cancel or error drops the current controller, so the service reports
 * itself unavailable.
 */
package com.norderex.flashback4dot0.app.plusone;

import com.norderex.flashback4dot0.core.async.UserAuthListener;
import com.norderex.flashback4dot0.core.model.UserAuth;

final class AuthListener implements UserAuthListener {
	final PlusOneService owner;

	AuthListener(PlusOneService owner) {
		this.owner = owner;
	}

	@Override public final void onAuthSuccess(UserAuth userAuth) {
		owner.selectAccount(userAuth.account);
	}

	@Override public final void onAuthCancel() {
		owner.resetController();
	}

	@Override public final void onAuthError(Exception ignored) {
		owner.resetController();
	}
}
