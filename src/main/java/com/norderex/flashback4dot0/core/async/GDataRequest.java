/*
 * Value object pairing a required URI with optional user credentials. Equality and hashing use the
 * URI and the account name but not the token, so a request made after a token refresh still
 * matches its cached entry. Only the static factories build instances.
 */
package com.norderex.flashback4dot0.core.async;

import android.net.Uri;

import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * A request to the video data server: a URI, read as the given user or anonymously. Two
 * requests for the same URI by the same account are equal, so a request is its own cache key.
 */
public final class GDataRequest {

    public final Uri uri;

    public final UserAuth userAuth;

    /**
     * The account the request is made as, or null when anonymous.
     */
    public final String accountId;

    private GDataRequest(Uri uri, UserAuth userAuth) {
        this.uri = Preconditions.checkNotNull(uri, "uri may not be null");
        this.userAuth = userAuth;
        this.accountId = userAuth == null ? null : userAuth.account;
    }

    public static GDataRequest forUri(Uri uri) {
        return new GDataRequest(uri, null);
    }

    public static GDataRequest forUri(Uri uri, UserAuth userAuth) {
        return new GDataRequest(uri, userAuth);
    }

    /**
     * The same user's request for another URI, such as the next page of a feed.
     */
    public static GDataRequest withUri(Uri uri, GDataRequest request) {
        return new GDataRequest(uri, request.userAuth);
    }

    public final boolean isEquivalentTo(GDataRequest other) {
        return equals(other);
    }

    /**
     * True when both ask the same account for the same resource, whatever the query.
     */
    public final boolean isCompatibleWith(GDataRequest other) {
        // Example: videos?q=cats&start-index=1 and videos?q=cats&start-index=26 for the same
        // account are compatible but not equal.
        return sameAccount(other)
                && uri.buildUpon().clearQuery().build().equals(other.uri.buildUpon().clearQuery().build());
    }

    private boolean sameAccount(GDataRequest other) {
        // Two anonymous requests match, and an anonymous request never matches a signed-in one.
        return accountId == null ? other.accountId == null : accountId.equals(other.accountId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GDataRequest && uri.equals(((GDataRequest) o).uri)
                && sameAccount((GDataRequest) o);
    }

    @Override
    public int hashCode() {
        // Built from the same fields that equals compares, so equal requests hash alike.
        return uri.hashCode() * 31 + (accountId == null ? 0 : accountId.hashCode());
    }
}
