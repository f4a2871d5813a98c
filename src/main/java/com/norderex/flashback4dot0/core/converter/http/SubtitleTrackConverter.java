/*
 * Fetches one subtitle track. The request path is built from the track's video id and language
 * code. After the inherited status check, the body is parsed by AtomParser.parseSubtitle into a
 * Subtitle.
 */
package com.norderex.flashback4dot0.core.converter.http;

import com.norderex.flashback4dot0.core.converter.AppInfo;
import com.norderex.flashback4dot0.core.converter.ConverterException;
import com.norderex.flashback4dot0.core.model.Subtitle;
import com.norderex.flashback4dot0.core.model.SubtitleTrack;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Asks the video data server for the subtitle of one track of a video.
 */
public final class SubtitleTrackConverter extends HttpConverter<SubtitleTrack, Subtitle> {

    private final AppInfo appInfo;

    public SubtitleTrackConverter(AppInfo appInfo, HttpClient httpClient) {
        this.appInfo = appInfo;
    }

    @Override
    public final HttpUriRequest convertRequest(SubtitleTrack track) {
        // Video abc with language en gives base/videos/abc/captions/en, each value encoded as its
        // own segment.
        return new HttpGet(appInfo.baseUri.buildUpon().appendPath("videos").appendPath(track.videoId)
                .appendPath("captions").appendPath(track.languageCode).build().toString());
    }

    @Override
    protected final Subtitle convertEntity(HttpEntity entity) throws IOException, ConverterException {
        return AtomParser.parseSubtitle(entity.getContent());
    }
}
