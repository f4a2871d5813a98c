/*
 * Lists a video's subtitle tracks. convertRequest appends videos, the id and captions to the app's
 * base URI. The inherited status check runs before convertEntity parses the Atom feed and returns
 * its entries.
 */
package com.norderex.flashback4dot0.core.converter.http;

import com.norderex.flashback4dot0.core.converter.AppInfo;
import com.norderex.flashback4dot0.core.converter.ConverterException;
import com.norderex.flashback4dot0.core.model.Page;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Asks the video data server for a video's subtitle tracks, by the video's id.
 */
public final class SubtitleListConverter extends HttpConverter<String, List> {

    private final AppInfo appInfo;

    public SubtitleListConverter(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public final HttpUriRequest convertRequest(String videoId) {
        // appendPath encodes each segment, so the id stays a single segment: id abc gives
        // base/videos/abc/captions.
        return new HttpGet(appInfo.baseUri.buildUpon().appendPath("videos").appendPath(videoId)
                .appendPath("captions").build().toString());
    }

    @Override
    protected final List convertEntity(HttpEntity entity) throws IOException, ConverterException {
        // The cast assumes the feed parses to a Page; any other result throws ClassCastException,
        // which the request queue reports through onError.
        return ((Page) AtomParser.parse(entity.getContent())).entries;
    }
}
