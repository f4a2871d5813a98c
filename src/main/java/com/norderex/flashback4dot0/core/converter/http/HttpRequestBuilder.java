/*
 * Creates a GET request for a Uri, for queues that need only the request side. It keeps no state,
 * and create() is the only way to get an instance because the constructor is private.
 */
package com.norderex.flashback4dot0.core.converter.http;

import android.net.Uri;

import com.norderex.flashback4dot0.core.converter.RequestConverter;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Builds a plain GET request for a uri.
 */
public final class HttpRequestBuilder implements RequestConverter<Uri, HttpUriRequest> {

    private HttpRequestBuilder() {
    }

    public static HttpRequestBuilder create() {
        return new HttpRequestBuilder();
    }

    @Override
    public final HttpUriRequest convertRequest(Uri uri) {
        return new HttpGet(uri.toString());
    }
}
