/*
 * Immutable value describing one subscription. The constructor rejects only a null type and stores
 * every other field exactly as given, so any of them may be null. isUserRelated splits the five
 * types into the three that follow a user and the two, playlist and query, that do not.
 */
package com.norderex.flashback4dot0.core.model;

import android.net.Uri;

/**
 * One of the user's subscriptions: to a channel, a user's favorites or activity, a playlist or a
 * search query.
 */
public final class Subscription {

    public enum Type {
        CHANNEL,
        FAVORITES,
        USER,
        PLAYLIST,
        QUERY
    }

    public final Type type;
    /** The channel, playlist or query name. */
    public final String title;
    /** Username of the user a user-related subscription follows, else null. */
    public final String username;
    /** The subscribed content, such as the playlist's feed. */
    public final Uri uri;
    /** The followed user's channel, for user-related subscriptions. */
    public final Uri channelUri;
    /** Where the subscription itself is edited or deleted. */
    public final Uri editUri;

    public Subscription(Type type, String title, String username, Uri uri, Uri channelUri,
            Uri editUri) {
        if (type == null) {
            throw new NullPointerException("type cannot be null");
        }
        this.type = type;
        this.title = title;
        this.username = username;
        this.uri = uri;
        this.channelUri = channelUri;
        this.editUri = editUri;
    }

    /**
     * Channel, favorites and user subscriptions follow a user, who has a profile.
     */
    public boolean isUserRelated() {
        // PLAYLIST and QUERY return false, so per the field comments their username and channelUri
        // are left null.
        return type == Type.CHANNEL || type == Type.FAVORITES || type == Type.USER;
    }
}
