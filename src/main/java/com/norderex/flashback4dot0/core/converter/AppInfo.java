/*
 * Carries one immutable value, the server's base URI, which is set once at construction.
 */
package com.norderex.flashback4dot0.core.converter;

import android.net.Uri;

/**
 * Facts about the running app that requests carry: the base URI of the video data server.
 */
public final class AppInfo {

    public final Uri baseUri;

    public AppInfo(Uri baseUri) {
        this.baseUri = baseUri;
    }
}
