package com.norderex.flashback4dot0.core.gdata;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.converter.AppInfo;
import com.norderex.flashback4dot0.core.converter.http.SubtitleListConverter;
import com.norderex.flashback4dot0.core.converter.http.SubtitleTrackConverter;
import com.norderex.flashback4dot0.core.model.SubtitleTrack;
import com.norderex.flashback4dot0.core.utils.Clock;

import java.util.concurrent.Executor;

import org.apache.http.client.HttpClient;

/**
 * Two separate queues: string requests and single tracks. Each checks a 20-entry memory cache kept
 * two hours, then the optional shared cache kept seven days, then the network.
 */
public final class SubtitleLoader extends BaseImageLoader implements SubtitleSource2 {

    private final RequestQueue trackLoader;
    private final RequestQueue stringLoader;

    public SubtitleLoader(Executor requestExecutor, HttpClient httpClient,
            AppInfo appInfo, String cachePath, Clock clock) {
        super(requestExecutor, httpClient, appInfo, cachePath, clock);

        final SubtitleListConverter responseConverter = new SubtitleListConverter(appInfo);
        // The same converter is passed in both roles, so request building and response parsing
        // come from one object.
        final RequestQueue scaledRequestor = createRequester(responseConverter, responseConverter);
        // Without a shared store, the memory cache wraps the network requester directly.
        final RequestQueue withSharedRequestor = sharedCacheStore == null ? scaledRequestor :
                createTimedRequester(this.sharedCache(), scaledRequestor, 604800000L);
        this.stringLoader = createTimedRequester(createMemoryCache(20),
                wrapRequester(withSharedRequestor), 7200000L);

        // The track converter gets the HTTP client at construction.
        final SubtitleTrackConverter trackConverter = new SubtitleTrackConverter(appInfo, this.httpClient);
        final RequestQueue scaledTrackRequestor = createRequester(trackConverter, trackConverter);
        final RequestQueue withSharedTrackRequestor = sharedCacheStore == null ? scaledTrackRequestor :
            createTimedRequester(this.sharedCache(), scaledTrackRequestor, 604800000L);
        this.trackLoader = createTimedRequester(createMemoryCache(20),
                wrapRequester(withSharedTrackRequestor), 7200000L);

    }

    @Override
    public final void load(SubtitleTrack req, Callback handler) {
        trackLoader.request(req, handler);
    }

    @Override
    public final void load(String req, Callback handler) {
        stringLoader.request(req, handler);
    }
}
