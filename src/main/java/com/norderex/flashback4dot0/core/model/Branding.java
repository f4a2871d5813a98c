/*
 * Plain immutable holder: the constructor stores the three values as given, with no checks, so any
 * one of them may be null independently of the others.
 */
package com.norderex.flashback4dot0.core.model;

import android.net.Uri;

/**
 * A partner channel's branding: a banner image with the page it links to, and a playlist the
 * channel features.
 */
public final class Branding {

    /** The banner image, or null. */
    public final Uri bannerUri;
    /** Where a click on the banner leads, or null. */
    public final Uri bannerTargetUri;
    /** Id of the featured playlist, or null. */
    public final String featuredPlaylistId;

    public Branding(Uri bannerUri, Uri bannerTargetUri, String featuredPlaylistId) {
        this.bannerUri = bannerUri;
        this.bannerTargetUri = bannerTargetUri;
        this.featuredPlaylistId = featuredPlaylistId;
    }
}
