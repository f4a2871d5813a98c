/*
 * Keeps the sign-in state in the preferences and gets tokens through AccountManager. With an
 * account stored, authorize fetches a token without prompting. Otherwise it starts the account
 * picker, and the host activity must pass the picker's result to handleActivityResult to finish
 * the sign-in. The handleAuth methods deliver each outcome to the UI listeners, then to the auth
 * listeners, then to the one caller waiting in pending. Only the stored account name decides
 * whether the user counts as signed in.
 */
package com.norderex.flashback4dot0.core.async;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.UserAuth;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Signs the user in with an account that AccountManager holds and hands out its tokens. The
 * signed-in account's name is kept in the preferences.
 */
public class UserAuthorizer {

    /**
     * Request code for the picker. handleActivityResult claims only results that carry it, so the
     * host's other request codes must differ from it.
     */
    static final int SIGN_IN_REQUEST = 0x5151;

    private static final String ACCOUNT_KEY = "user_account";

    private static final String USERNAME_KEY = "user_username";

    final GDataApi gdataClient;

    private final AuthConfig config;

    private final SharedPreferences preferences;

    /**
     * Each dispatch loop walks a snapshot, so a listener may add or remove listeners while it is
     * being notified.
     */
    private final CopyOnWriteArrayList<AuthUiListener> uiListeners = new CopyOnWriteArrayList<AuthUiListener>();

    private final CopyOnWriteArrayList<UserAuthListener> authListeners = new CopyOnWriteArrayList<UserAuthListener>();

    /**
     * Takes precedence over the stored username. clearOverrideUsername drops it but leaves the
     * stored one in place.
     */
    private String overrideUsername;

    /**
     * The caller of the interactive sign-in that is under way.
     */
    private AuthCallback pending;

    public UserAuthorizer(AuthConfig config, SharedPreferences preferences, GDataApi gdataClient) {
        this.config = config;
        this.preferences = preferences;
        this.gdataClient = gdataClient;
    }

    public final boolean isSignedIn() {
        return getAccountName() != null;
    }

    public final String getAccountName() {
        return preferences.getString(ACCOUNT_KEY, null);
    }

    /**
     * A token for the signed-in account, without asking the user; a cancel when nobody is signed
     * in.
     */
    public final void authorize(AuthCallback callback) {
        String accountName = getAccountName();
        if (accountName == null) {
            // With no stored account, the caller hears a cancel at once, on the calling thread,
            // and AccountManager is never asked.
            callback.onAuthCancel();
            return;
        }
        // notifyAuthFailure is false, so AccountManager shows no notification when the user's
        // consent is needed. The outcome reaches the caller through the wrapping callbacks.
        config.accountManager.getAuthToken(config.toAccount(accountName), config.authTokenType, null,
                false, new AccountAuthCallback(config, new AuthNameOverrideCallback(this, callback)), null);
    }

    /**
     * A token for the signed-in account, or, when nobody is signed in, the sign-in: the user picks
     * an account and it becomes the signed-in one.
     */
    public final void authorize(Activity activity, AuthCallback callback) {
        if (isSignedIn()) {
            authorize(callback);
            return;
        }
        // Set only on the interactive path. A handleAuth method hands it the outcome and clears
        // it.
        pending = callback;
        activity.startActivityForResult(FroyoSignInActivity.createIntent(activity, config.accountType),
                SIGN_IN_REQUEST);
    }

    /**
     * Takes the result of the account picker that authorize started; false for other requests.
     */
    public final boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != SIGN_IN_REQUEST) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen account name as an extra. Passing the activity lets
            // AccountManager show its own consent screen before it returns the token.
            Account account = config.toAccount(data.getStringExtra(FroyoSignInActivity.EXTRA_ACCOUNT));
            config.accountManager.getAuthToken(account, config.authTokenType, null, activity,
                    new AccountAuthCallback(config, new ProfileAuthCallback(this, activity)), null);
        } else {
            // Any result other than RESULT_OK, such as the user backing out, counts as a cancel.
            handleAuthCancel();
        }
        return true;
    }

    /**
     * Forgets the signed-in account; tokens are then only had through a new sign-in.
     */
    public final void signOut() {
        overrideUsername = null;
        // Removing the account name is what makes isSignedIn false. commit writes the change
        // before returning.
        preferences.edit().remove(ACCOUNT_KEY).remove(USERNAME_KEY).commit();
    }

    final void handleAuthSuccess(Activity activity, UserAuth auth) {
        // The account is stored before anyone is told, so a listener that calls isSignedIn or
        // getAccountName already sees the new account.
        preferences.edit().putString(ACCOUNT_KEY, auth.account).putString(USERNAME_KEY, auth.username).commit();
        for (AuthUiListener listener : uiListeners) {
            listener.onAuthorized(activity, auth);
        }
        for (UserAuthListener listener : authListeners) {
            listener.onAuthSuccess(auth);
        }
        // takePending clears the slot, so the waiting caller hears exactly one outcome and later
        // outcomes reach the listeners only.
        AuthCallback callback = takePending();
        if (callback != null) {
            callback.onAuthSuccess(auth);
        }
    }

    final void handleAuthCancel() {
        for (AuthUiListener listener : uiListeners) {
            listener.onDismissed();
        }
        for (UserAuthListener listener : authListeners) {
            listener.onAuthCancel();
        }
        AuthCallback callback = takePending();
        if (callback != null) {
            callback.onAuthCancel();
        }
    }

    final void handleAuthError(Exception e) {
        for (AuthUiListener listener : uiListeners) {
            listener.onDismissed();
        }
        for (UserAuthListener listener : authListeners) {
            listener.onAuthError(e);
        }
        AuthCallback callback = takePending();
        if (callback != null) {
            callback.onAuthError(e);
        }
    }

    private AuthCallback takePending() {
        AuthCallback callback = pending;
        pending = null;
        return callback;
    }

    /**
     * The username that tokens are handed out with: one just created, or else the signed-in
     * account's.
     */
    final String getOverrideUsername() {
        return overrideUsername != null ? overrideUsername : preferences.getString(USERNAME_KEY, null);
    }

    /**
     * Takes the username that the signed-in account has just been given.
     */
    public final void setOverrideUsername(String username) {
        overrideUsername = username;
        // Stored as well, so getOverrideUsername still returns it after clearOverrideUsername or a
        // restart, until signOut removes it.
        preferences.edit().putString(USERNAME_KEY, username).commit();
    }

    final void clearOverrideUsername() {
        overrideUsername = null;
    }

    public final void addListener(AuthUiListener listener) {
        // addIfAbsent keeps a listener that is added twice from hearing each event twice.
        uiListeners.addIfAbsent(listener);
    }

    public final void removeListener(AuthUiListener listener) {
        uiListeners.remove(listener);
    }

    public final void addAuthListener(UserAuthListener listener) {
        authListeners.addIfAbsent(listener);
    }
}
