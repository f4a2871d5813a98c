/*
 * Immutable search-result holder whose constructor stores its values unchecked; videoCount is
 * whatever count the caller passed.
 */
package com.norderex.flashback4dot0.core.model;

import android.net.Uri;

/**
 * A channel as listed in channel search results.
 */
public final class Channel {

    /** The channel owner's username. */
    public final String author;
    public final int videoCount;
    public final Uri userProfileUri;

    public Channel(String author, int videoCount, Uri userProfileUri) {
        this.author = author;
        this.videoCount = videoCount;
        this.userProfileUri = userProfileUri;
    }
}
