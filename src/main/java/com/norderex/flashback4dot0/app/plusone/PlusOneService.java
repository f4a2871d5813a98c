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

	private PlusOneAccountHolder controller;

	public PlusOneService(String packageName, PackageManager packageManager, String plusOneDeveloperKey,
			String plusOneClientId, AccountManager accountManager, Executor uiThreadExecutor,
			Executor backgroundExecutor, UserAuthorizer userAuthorizer) {
		this.packageName = Preconditions.checkNotEmpty(packageName, "packageName cannot be empty");
		this.packageManager = (PackageManager) Preconditions.checkNotNull(packageManager, "packageManager cannot be null");
		this.accountManager = (AccountManager) Preconditions.checkNotNull(accountManager, "accountManager cannot be null");
		this.uiExecutor = (Executor) Preconditions.checkNotNull(uiThreadExecutor, "uiThreadExecutor cannot be null");
		this.backgroundExecutor = (Executor) Preconditions.checkNotNull(backgroundExecutor, "backgroundExecutor cannot be null");

		Preconditions.checkNotEmpty(plusOneDeveloperKey, "plusOneDeveloperKey cannot be empty");
		this.developerKeyProvider = new DeveloperKeySupplier(this, plusOneDeveloperKey);

		Preconditions.checkNotEmpty(plusOneClientId, "plusOneClientId cannot be empty");
		clientIdProvider = new ClientIdSupplier(this, plusOneClientId);

		Preconditions.checkNotNull(userAuthorizer, "userAuthorizer cannot be null");
		userAuthorizer.addListener(this);
		userAuthorizer.addAuthListener(new AuthListener(this));
	}

	final void resetController() {
		L.debug();
		controller = null;
	}

	@Override public final PlusOneController getPlusOneController() {
		return controller == null ? null : controller.getController();
	}

	protected final synchronized void selectAccount(String accountName) {
		Account account = null;
		if (accountName != null) {
			for (Account candidate : accountManager.getAccountsByType("com.google")) {
				if (candidate.name.equals(accountName)) {
					account = candidate;
					break;
				}
			}
			if (account == null) {
				L.warn("Account is not / no longer found in AccountManager.");
				return;
			}
		}
		ApiaryPlusOneApi api = new ApiaryPlusOneApi(accountManager, account, developerKeyProvider, packageManager,
				packageName, clientIdProvider, new com.google.api.client.json.gson.GsonFactory());

		MemoryStore memoryStore = new MemoryStore();
		PlusOneController controller = new PlusOneController(api, memoryStore, uiExecutor, backgroundExecutor);
		this.controller = new PlusOneAccountHolder(controller);
	}

	@Override public final boolean isAvailable() {
		return controller != null && controller.hasValidAccount();
	}

	@Override public final void sendToAccounts(Set accounts, PlusOneCallback callback) {
		if (controller != null && controller.hasValidAccount()) {
			controller.getController().registerUris(accounts, callback);
		}
	}

	@Override public final synchronized void onAuthorized(Activity activity, UserAuth userAuth) {
		L.debug();
		selectAccount(userAuth.account);
		if (controller != null) {
			controller.resolveOrDefer(activity, null);
		}
	}

	@Override public final void onDismissed() {
		resetController();
	}
}
