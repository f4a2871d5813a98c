/*
 * Entry point for +1 support. It builds a PlusOneController for the account the user signs in with
 * and exposes it through PlusOneSharable. The constructor validates its dependencies, wraps the
 * developer key and client id in suppliers, and registers with the UserAuthorizer for both UI and
 * auth events. Sign-in success or onAuthorized calls selectAccount, which replaces accountHolder
 * with a new holder, controller and in-memory store; cancel, error or dismissal clears it. Until a
 * holder exists and reports a valid account, isAvailable is false and registerUris does nothing.
 */
package com.norderex.flashback4dot0.app.plusone;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.android.plus1.ApiaryPlusOneApi;
import com.google.android.plus1.MemoryStore;
import com.google.android.plus1.PlusOneCallback;
import com.google.android.plus1.PlusOneController;
import com.google.common.base.Supplier;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.async.AuthUiListener;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.Set;
import java.util.concurrent.Executor;

public final class PlusOneService implements PlusOneSharable, AuthUiListener {
	private final String packageName;
	private final PackageManager packageManager;
	private final AccountManager accountManager;
	private final Supplier clientIdProvider;
	private final Supplier developerKeyProvider;
	private final Executor uiExecutor;
	private final Executor backgroundExecutor;

	/**
	 * Null until an account is selected and again after any reset. Each selection replaces it with
	 * a new holder, so the previous holder's status and pending request are discarded.
	 */
	private PlusOneAccountHolder accountHolder;

	public PlusOneService(String packageName, PackageManager packageManager, String plusOneDeveloperKey,
			String plusOneClientId, AccountManager accountManager, Executor uiThreadExecutor,
			Executor backgroundExecutor, UserAuthorizer userAuthorizer) {
		this.packageName = Preconditions.checkNotEmpty(packageName, "packageName cannot be empty");
		this.packageManager = Preconditions.checkNotNull(packageManager, "packageManager cannot be null");
		this.accountManager = Preconditions.checkNotNull(accountManager, "accountManager cannot be null");
		this.uiExecutor = Preconditions.checkNotNull(uiThreadExecutor, "uiThreadExecutor cannot be null");
		this.backgroundExecutor = Preconditions.checkNotNull(backgroundExecutor, "backgroundExecutor cannot be null");

		Preconditions.checkNotEmpty(plusOneDeveloperKey, "plusOneDeveloperKey cannot be empty");
		this.developerKeyProvider = new DeveloperKeySupplier(this, plusOneDeveloperKey);

		Preconditions.checkNotEmpty(plusOneClientId, "plusOneClientId cannot be empty");
		clientIdProvider = new ClientIdSupplier(this, plusOneClientId);

		// Checked but not stored; it is needed only for the two listener registrations below.
		Preconditions.checkNotNull(userAuthorizer, "userAuthorizer cannot be null");
		userAuthorizer.addListener(this);
		userAuthorizer.addAuthListener(new AuthListener(this));
	}

	final void resetController() {
		L.debug();
		accountHolder = null;
	}

	@Override public final PlusOneController getPlusOneController() {
		return accountHolder == null ? null : accountHolder.getController();
	}

	protected final synchronized void selectAccount(String accountName) {
		Account account = null;
		// A null name skips the lookup and builds the API with a null account.
		if (accountName != null) {
			// Matches by exact name among accounts of type com.google, and the first match wins.
			for (Account candidate : accountManager.getAccountsByType("com.google")) {
				if (candidate.name.equals(accountName)) {
					account = candidate;
					break;
				}
			}
			// An unknown name returns early and leaves any existing holder in place.
			if (account == null) {
				L.warn("Account is not / no longer found in AccountManager.");
				return;
			}
		}
		ApiaryPlusOneApi api = new ApiaryPlusOneApi(accountManager, account, developerKeyProvider, packageManager,
				packageName, clientIdProvider, new com.google.api.client.json.gson.GsonFactory());

		// Each selection starts with a new in-memory store, so the new controller shares no store
		// with the previous one.
		MemoryStore memoryStore = new MemoryStore();
		PlusOneController controller = new PlusOneController(api, memoryStore, uiExecutor, backgroundExecutor);
		accountHolder = new PlusOneAccountHolder(controller);
	}

	@Override public final boolean isAvailable() {
		return accountHolder != null && accountHolder.hasValidAccount();
	}

	@Override public final void registerUris(Set uris, PlusOneCallback callback) {
		// The validity check may trigger a refresh and return false, in which case nothing is
		// registered and the callback is never called.
		if (accountHolder != null && accountHolder.hasValidAccount()) {
			accountHolder.getController().registerUris(uris, callback);
		}
	}

	@Override public final synchronized void onAuthorized(Activity activity, UserAuth userAuth) {
		L.debug();
		selectAccount(userAuth.account);
		// selectAccount keeps the old holder when the name is not found, so that older holder is
		// the one asked to resolve. No callback is passed, so the outcome is only logged.
		if (accountHolder != null) {
			accountHolder.resolveOrDefer(activity, null);
		}
	}

	@Override public final void onDismissed() {
		resetController();
	}
}
