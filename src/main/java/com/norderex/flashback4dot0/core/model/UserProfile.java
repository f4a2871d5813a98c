/*
 * Immutable snapshot of one channel profile, holding the links to its uploads, activity and
 * thumbnail together with its counts. The constructor stores every argument unchecked, so links
 * may be null and counts may hold any value.
 */
package com.norderex.flashback4dot0.core.model;

import android.net.Uri;

/**
 * A user's channel profile.
 */
public final class UserProfile {

    public final String username;
    public final String displayUsername;
    /** Where this profile is fetched from. */
    public final Uri uri;
    /** The profile entry's own link; identifies the channel. */
    public final Uri selfUri;
    public final Uri thumbnailUri;
    public final Uri uploadsUri;
    public final Uri activityUri;
    public final int subscribersCount;
    /**
     * Held as a long, unlike the other counts, so totals beyond the int range fit.
     */
    public final long uploadViewsCount;
    public final int uploadedCount;
    /**
     * A lightweight profile belongs to an account that has no channel yet, so its username is not
     * a channel name.
     */
    public final boolean isLightweight;

    public UserProfile(String username, String displayUsername, Uri uri, Uri selfUri,
            Uri thumbnailUri, Uri uploadsUri, Uri activityUri, int subscribersCount,
            long uploadViewsCount, int uploadedCount, boolean isLightweight) {
        this.username = username;
        this.displayUsername = displayUsername;
        this.uri = uri;
        this.selfUri = selfUri;
        this.thumbnailUri = thumbnailUri;
        this.uploadsUri = uploadsUri;
        this.activityUri = activityUri;
        this.subscribersCount = subscribersCount;
        this.uploadViewsCount = uploadViewsCount;
        this.uploadedCount = uploadedCount;
        this.isLightweight = isLightweight;
    }
}
