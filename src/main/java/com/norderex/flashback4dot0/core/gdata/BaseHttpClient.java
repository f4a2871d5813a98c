/*
 * Supplies subclasses with the parts of their request pipelines. HttpQueue runs request
 * conversion, HttpClient.execute and response conversion as one task on an executor. The helper
 * methods wrap such queues with timed caching or an executor hand-off, or create memory and disk
 * caches. The executor, HttpClient and Clock are shared by every queue a subclass creates. The
 * cache path can only be set through a constructor, and createDiskCache depends on it.
 */
package com.norderex.flashback4dot0.core.gdata;

import android.util.LruCache;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.async.RequesterHolder;
import com.norderex.flashback4dot0.core.async.TimedCachingRequester;
import com.norderex.flashback4dot0.core.cache.Cache;
import com.norderex.flashback4dot0.core.cache.DiskCache;
import com.norderex.flashback4dot0.core.converter.AppInfo;
import com.norderex.flashback4dot0.core.converter.RequestConverter;
import com.norderex.flashback4dot0.core.converter.ResponseConverter;
import com.norderex.flashback4dot0.core.converter.http.HttpConverter;
import com.norderex.flashback4dot0.core.utils.Clock;
import com.norderex.flashback4dot0.core.utils.Predicate;

import java.io.File;
import java.util.concurrent.Executor;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * The base of the HTTP clients: queues that send a converted request with the HttpClient on an
 * executor and convert the response, and the caches that the clients put in front of them.
 */
public abstract class BaseHttpClient {

    /**
     * Default executor for createRequester with two converters, for createRequestQueue and for
     * wrapRequester.
     */
    protected final Executor requestExecutor;

    protected final HttpClient httpClient;

    /**
     * Time source handed to the timed caching requesters.
     */
    protected final Clock clock;

    /**
     * A store shared with other apps; this platform has none, so it stays null.
     */
    protected final Cache sharedCacheStore = null;

    private final String cachePath;

    /**
     * Incremented by createDiskCache, so each disk cache gets its own folder: cache0, cache1 and
     * so on.
     */
    private int diskCaches;

    protected BaseHttpClient(Executor requestExecutor, HttpClient httpClient, Clock clock) {
        this(requestExecutor, httpClient, null, null, clock);
    }

    protected BaseHttpClient(Executor requestExecutor, HttpClient httpClient, String cachePath, Clock clock) {
        this(requestExecutor, httpClient, null, cachePath, clock);
    }

    protected BaseHttpClient(Executor requestExecutor, HttpClient httpClient, AppInfo appInfo,
            String cachePath, Clock clock) {
        this.requestExecutor = requestExecutor;
        this.httpClient = httpClient;
        this.cachePath = cachePath;
        this.clock = clock;
    }

    protected final RequestQueue createRequester(Executor executor,
            HttpConverter converter) {
        // The one converter serves as both request and response converter, and runs on the given
        // executor instead of requestExecutor.
        return new HttpQueue(executor, converter, converter);
    }

    protected final RequestQueue createRequester(RequestConverter requestConverter,
            ResponseConverter responseConverter) {
        return new HttpQueue(requestExecutor, requestConverter, responseConverter);
    }

    /**
     * A queue whose callers only need to know that the server answered: the result is the status
     * code.
     */
    protected final RequestQueue createRequestQueue(HttpClient client, RequestConverter requestConverter) {
        // Every status, error codes included, is delivered as a result; only transport or
        // conversion failures reach onError. The body is consumed so the connection is freed.
        return new HttpQueue(requestExecutor, requestConverter, new ResponseConverter<HttpResponse, Integer>() {
            @Override
            public Integer convertResponse(HttpResponse response) throws java.io.IOException {
                EntityUtils.consume(response.getEntity());
                return response.getStatusLine().getStatusCode();
            }
        });
    }

    protected final TimedCachingRequester createTimedRequester(Cache cache, RequestQueue target, long maxAge) {
        return TimedCachingRequester.create(cache, target, clock, maxAge);
    }

    /**
     * Sends each request from the request executor, so cache look-ups and decoding never run on
     * the caller's thread.
     */
    protected final RequestQueue wrapRequester(RequestQueue target) {
        return RequesterHolder.create(requestExecutor, target);
    }

    protected final Cache sharedCache() {
        return sharedCacheStore;
    }

    protected final DiskCache createDiskCache(int maxEntries) {
        // The first call gives cachePath/cache0 and the second cachePath/cache1. With a null
        // cachePath, java.io.File uses the child name alone, a path relative to the working
        // directory.
        return new DiskCache(new File(cachePath, "cache" + diskCaches++), maxEntries);
    }

    public static Cache createMemoryCache(int maxEntries) {
        // Each entry counts as one toward maxEntries, and the least recently used entry is evicted
        // beyond it. LruCache throws NullPointerException for null keys or values.
        final LruCache<Object, Object> entries = new LruCache<Object, Object>(maxEntries);
        return new Cache() {
            @Override
            public Object get(Object key) {
                return entries.get(key);
            }

            @Override
            public void put(Object key, Object value) {
                entries.put(key, value);
            }

            @Override
            public void invalidate(Predicate matcher) {
                // Iterates over a snapshot copy, so removing keys inside the loop does not disturb
                // the live map; entries added meanwhile are not tested.
                for (Object key : entries.snapshot().keySet()) {
                    if (matcher.test(key)) {
                        entries.remove(key);
                    }
                }
            }
        };
    }

    /**
     * Converts the request, executes it and converts the response, on the executor.
     */
    private final class HttpQueue implements RequestQueue {
        private final Executor executor;
        private final RequestConverter requestConverter;
        private final ResponseConverter responseConverter;

        HttpQueue(Executor executor, RequestConverter requestConverter, ResponseConverter responseConverter) {
            this.executor = executor;
            this.requestConverter = requestConverter;
            this.responseConverter = responseConverter;
        }

        @Override
        public void request(final Object request, final Callback callback) {
            // Everything, request conversion included, runs on the executor, so the caller never
            // blocks and callbacks run on the executor's thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpUriRequest httpRequest = (HttpUriRequest) requestConverter.convertRequest(request);
                        // If onResult itself throws, the catch below calls onError too, so a
                        // callback can see both for the same request.
                        callback.onResult(request, responseConverter.convertResponse(httpClient.execute(httpRequest)));
                    } catch (Exception e) {
                        // Catches Exception, so conversion, I/O and cast failures all reach
                        // onError; Errors are not caught.
                        callback.onError(request, e);
                    }
                }
            });
        }
    }
}
