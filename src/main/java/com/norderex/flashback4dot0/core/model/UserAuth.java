/*
 * Immutable holder of one account's sign-in result, handed to requests that act for the user, such
 * as the profile fetch; the constructor checks nothing, so any of the four values may be null.
 */
package com.norderex.flashback4dot0.core.model;

/**
 * A signed-in account and the token that authorizes its requests.
 */
public final class UserAuth {

    /** Name of the device account, its e-mail address. */
    public final String account;

    /** The user's channel name, or null when the account has none yet. */
    public final String username;

    public final String authToken;

    public final String authTokenType;

    public UserAuth(String account, String username, String authToken, String authTokenType) {
        this.account = account;
        this.username = username;
        this.authToken = authToken;
        this.authTokenType = authTokenType;
    }
}
