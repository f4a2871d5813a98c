/*
 * Serves subtitle data through two layered request chains built in the constructor, one for string
 * requests such as video ids and one for whole SubtitleTrack objects. loadSubtitles adds an on/off
 * switch and a generation counter on top of the string chain, so cancel() and setEnabled() shape
 * what reaches callers without touching the chains themselves.
 */
package com.norderex.flashback4dot0.core.gdata;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.converter.AppInfo;
import com.norderex.flashback4dot0.core.converter.http.SubtitleListConverter;
import com.norderex.flashback4dot0.core.converter.http.SubtitleTrackConverter;
import com.norderex.flashback4dot0.core.model.SubtitleTrack;
import com.norderex.flashback4dot0.core.utils.Clock;

import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.HttpClient;

/**
 * Loads a video's subtitle tracks (by its id, as SubtitleTrackSource and SubtitleSource) and the
 * subtitle of one track. Two separate queues: string requests and single tracks. Each checks a 20-entry memory cache kept
 * two hours, then the optional shared cache kept seven days, then the network.
 */
public final class SubtitleLoader extends BaseHttpClient implements SubtitleTrackSource, SubtitleSource {

    private final RequestQueue trackLoader;
    private final RequestQueue stringLoader;
    /**
     * Volatile so a setEnabled call on one thread is seen by loadSubtitles on another.
     */
    private volatile boolean enabled = true;
    /** Raised by cancel(); track lists asked for before it are not delivered. */
    private final AtomicInteger generation = new AtomicInteger();

    public SubtitleLoader(Executor requestExecutor, HttpClient httpClient,
            AppInfo appInfo, String cachePath, Clock clock) {
        super(requestExecutor, httpClient, appInfo, cachePath, clock);

        final SubtitleListConverter responseConverter = new SubtitleListConverter(appInfo);
        final RequestQueue scaledRequestor = createRequester(responseConverter, responseConverter);
        // The shared-cache layer is only added when a shared cache store exists; otherwise the
        // memory layer sits directly over the wrapped network requester.
        final RequestQueue withSharedRequestor = sharedCacheStore == null ? scaledRequestor :
                createTimedRequester(this.sharedCache(), scaledRequestor, 604800000L);
        this.stringLoader = createTimedRequester(createMemoryCache(20),
                wrapRequester(withSharedRequestor), 7200000L);

        final SubtitleTrackConverter trackConverter = new SubtitleTrackConverter(appInfo, this.httpClient);
        final RequestQueue scaledTrackRequestor = createRequester(trackConverter, trackConverter);
        final RequestQueue withSharedTrackRequestor = sharedCacheStore == null ? scaledTrackRequestor :
            createTimedRequester(this.sharedCache(), scaledTrackRequestor, 604800000L);
        this.trackLoader = createTimedRequester(createMemoryCache(20),
                wrapRequester(withSharedTrackRequestor), 7200000L);

    }

    @Override
    public final void load(SubtitleTrack req, Callback handler) {
        // Track requests bypass the enabled flag and the generation check, so cancel() does not
        // stop their delivery.
        trackLoader.request(req, handler);
    }

    @Override
    public final void load(String req, Callback handler) {
        stringLoader.request(req, handler);
    }

    @Override
    public final void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * A disabled source delivers an empty list at once.
     */
    @Override
    public final void loadSubtitles(String videoId, final Callback callback) {
        if (!enabled) {
            // Answers at once on the caller's thread with no request made, keyed by the same video
            // id.
            callback.onResult(videoId, Collections.emptyList());
            return;
        }
        // Captured before queueing; e.g. with generation 3 captured, a cancel() bumps it to 4 and
        // the later result sees 4 != 3 and is dropped.
        final int requestGeneration = generation.get();
        stringLoader.request(videoId, new Callback() {
            @Override
            public void onResult(Object request, Object result) {
                if (generation.get() == requestGeneration) {
                    callback.onResult(request, result);
                }
            }

            @Override
            public void onError(Object request, Exception exception) {
                // Errors are filtered the same way, so a cancelled request reports nothing at all.
                if (generation.get() == requestGeneration) {
                    callback.onError(request, exception);
                }
            }
        });
    }

    @Override
    public final void cancel() {
        // Only bumps the counter; requests already queued still run, and only their delivery
        // through loadSubtitles is suppressed.
        generation.incrementAndGet();
    }
}
