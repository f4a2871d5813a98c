/*
 * Fetches raw bytes for a Uri: convertRequest builds a GET, and the inherited convertResponse
 * checks the status before convertEntity reads the whole body into memory.
 */
package com.norderex.flashback4dot0.core.converter.http;

import android.net.Uri;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * GETs a uri and gives the response body as bytes.
 */
public final class ByteArrayConverter extends HttpConverter<Uri, byte[]> {

    @Override
    public final HttpUriRequest convertRequest(Uri uri) {
        return new HttpGet(uri.toString());
    }

    @Override
    protected final byte[] convertEntity(HttpEntity entity) throws IOException {
        return EntityUtils.toByteArray(entity);
    }
}
