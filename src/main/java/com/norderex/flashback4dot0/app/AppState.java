/*
 * Pairs the auth token type with the app's preferences and builds a UserAuth from an account and a
 * token. The username comes from the "user_username" preference and is null when it was never
 * stored.
 */
package com.norderex.flashback4dot0.app;

import android.content.SharedPreferences;

import com.norderex.flashback4dot0.core.model.UserAuth;

/**
 * The signed-in user as the app's background work sees it: its tokens' type and its username.
 */
public final class AppState {

    private final String authTokenType;

    private final SharedPreferences preferences;

    AppState(String authTokenType, SharedPreferences preferences) {
        this.authTokenType = authTokenType;
        this.preferences = preferences;
    }

    public String getAuthTokenType() {
        return authTokenType;
    }

    public UserAuth toUserAuth(String account, String authToken) {
        return new UserAuth(account, preferences.getString("user_username", null), authToken, authTokenType);
    }
}
