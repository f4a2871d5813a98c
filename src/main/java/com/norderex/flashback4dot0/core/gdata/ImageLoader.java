/*
 * Builds every image request path from a network requester whose bytes are cached in layers, then
 * decoded into Bitmaps on a separate CPU executor at the size each path asks for. A thumbnail
 * request, for example, checks its bitmap memory cache, then decodes on cpuExecutor from the
 * scaled byte path. That path checks its two-hour memory cache, then the seven-day shared cache if
 * one exists, then the network. Full-size images take a parallel path with disk caches and their
 * own network requester. The constructor must build the scaled byte path before any sized loader,
 * since each of them wraps it.
 */
package com.norderex.flashback4dot0.core.gdata;

import android.graphics.Bitmap;
import android.net.Uri;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.ConvertingRequester;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.async.TimedCachingRequester;
import com.norderex.flashback4dot0.core.cache.DiskCache;
import com.norderex.flashback4dot0.core.converter.http.BitmapConverter;
import com.norderex.flashback4dot0.core.converter.http.ByteArrayConverter;
import com.norderex.flashback4dot0.core.utils.Clock;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.concurrent.Executor;

import org.apache.http.client.HttpClient;

/**
 * Chains image queues from the inside out: network, then an optional shared cache kept seven days,
 * then two-hour memory or disk caches, then bitmap decoders for each size.
 */
public final class ImageLoader extends BaseHttpClient implements ImageClient {

    /**
     * Runs bitmap decoding, kept apart from the executor that performs the network requests.
     */
    private final Executor cpuExecutor;
    /**
     * Size of the byte memory cache on the scaled path and of the full path's byte disk cache;
     * create passes 300 or 70.
     */
    private final int memoryCacheSize;
    /**
     * Size of the full-size bitmap disk cache and of each precious loader's bitmap memory cache;
     * create passes 100 or 30.
     */
    private final int diskCacheSize;

    private final RequestQueue scaledLoader;
    private final RequestQueue fullLoader;
    private final RequestQueue thumbnailLoader;
    private final RequestQueue previewLoader;
    private final RequestQueue thumbnailFallbackLoader;
    private final RequestQueue previewFallbackLoader;
    private final RequestQueue iconLoader;
    private final RequestQueue avatarLoader;

    /**
     * isLarge picks the cache sizes: 300 and 100, otherwise 70 and 30. A null cacheSuffix fails
     * here, before any cache is built.
     */
    public static ImageLoader create(final Executor requestExecutor, final Executor cpuExecutor,
            final HttpClient httpClient, final String cacheSuffix, final Clock clock,
            final ImageRequestOptions requestOps, final boolean isLarge) {
        Preconditions.checkNotNull(cacheSuffix, "cachePath cannot be null");
        return new ImageLoader(requestExecutor, cpuExecutor,
                httpClient, cacheSuffix, clock, requestOps, isLarge ? 300 : 70, isLarge ? 100 : 30);
    }

    private ImageLoader(final Executor requestExecutor,
            final Executor cpuExecutor,
            final HttpClient httpClient,
            final String cachePath,
            final Clock clock,
            final ImageRequestOptions requestOps,
            final int memoryCacheSize,
            final int diskCacheSize) {
        // The base constructor runs first and sets requestExecutor and the shared cache store,
        // both of which are read below.
        super(requestExecutor, httpClient, cachePath, clock);

        this.cpuExecutor = Preconditions.checkNotNull(cpuExecutor, "cpu executor can't be null");
        this.memoryCacheSize = memoryCacheSize;
        this.diskCacheSize = diskCacheSize;

        // 604800000 ms is seven days, 7200000 ms two hours
        final RequestQueue scaledRequestor = createRequester(this.requestExecutor, new ByteArrayConverter());
        // The shared store is optional. Without it, the memory cache sits directly on the network
        // requester.
        final RequestQueue withSharedRequestor = sharedCacheStore == null ? scaledRequestor :
            createTimedRequester(this.sharedCache(), scaledRequestor, 604800000L);
        // Outermost layer of the scaled byte path, a memory cache of memoryCacheSize entries kept
        // two hours, which every sized loader reads through.
        this.scaledLoader = createTimedRequester(createMemoryCache(this.memoryCacheSize),
                withSharedRequestor, 7200000L);

        // The full-size path caches raw bytes like the scaled path. It then decodes them on
        // cpuExecutor and caches the bitmap again.
        final ByteArrayConverter fullConverter = new ByteArrayConverter();
        // Sized by memoryCacheSize, so with isLarge false this byte disk cache gets 70 while the
        // bitmap disk cache below gets 30.
        final DiskCache fullDiskCache = createDiskCache(this.memoryCacheSize);
        final RequestQueue fullRequestor = createRequester(this.requestExecutor, fullConverter);
        final TimedCachingRequester full = createTimedRequester(fullDiskCache,
                sharedCacheStore == null ? fullRequestor :
                    createTimedRequester(sharedCache(), fullRequestor, 604800000L),
                7200000L);
        // Outermost full-size layer: a bitmap disk cache of diskCacheSize over a
        // BitmapConverter(true) that decodes the cached bytes on cpuExecutor; loadImage reads only
        // this queue.
        this.fullLoader = createTimedRequester(createDiskCache(this.diskCacheSize),
                wrapRequester(ConvertingRequester.withResponseConverter(full,
                        new BitmapConverter(true), this.cpuExecutor)),
                7200000L);

        // createLoader reads scaledLoader, so these calls must come after that field is set. Every
        // sized loader decodes the same cached bytes, so all sizes share one download per URI.
        this.thumbnailLoader = createLoader(requestOps.width, requestOps.useSampling, true,
                requestOps.decodeConfig);
        this.previewLoader = createLoader(requestOps.height, requestOps.useCache, true,
                requestOps.fallbackConfig);

        // Fallback loaders pass isPrecious false, so their bitmaps get no cache of their own, only
        // the byte caches beneath.
        this.thumbnailFallbackLoader = createLoader(requestOps.width, requestOps.useSampling, false,
                requestOps.decodeConfig);
        this.previewFallbackLoader = createLoader(requestOps.height, requestOps.useCache, false,
                requestOps.fallbackConfig);

        // Icons always decode at a fixed size of 480.
        this.iconLoader = createLoader(480, false, true, null);
        // The avatar loader passes requestOps.quality as its size, with no margins and a null
        // decode config, the same as the icon loader.
        this.avatarLoader = createLoader(requestOps.quality, false, true, null);

    }

    /**
     * Each load method passes the URI straight to one queue, so caching and decoding are decided
     * entirely by the chain behind that queue.
     */
    @Override
    public final void loadImage(Uri uri, Callback cb) {
        fullLoader.request(uri, cb);
    }

    @Override
    public final void loadThumbnail(Uri uri, Callback cb) {
        thumbnailLoader.request(uri, cb);
    }

    @Override
    public final void loadPreview(Uri uri, Callback cb) {
        previewLoader.request(uri, cb);
    }

    @Override
    public final void loadAvatar(Uri uri, Callback cb) {
        avatarLoader.request(uri, cb);
    }

    /**
     * Precious loaders get a two-hour memory cache of diskCacheSize in front of the decoder. Other
     * loaders return the decoder directly.
     */
    private RequestQueue createLoader(int size, boolean useMargins, boolean isPrecious,
            Bitmap.Config decodeConfig) {
        // The converter gets the size, margin flag, precious flag and decode config, and
        // ConvertingRequester runs it on cpuExecutor over the bytes from scaledLoader.
        final BitmapConverter responseConverter = new BitmapConverter(size, useMargins, isPrecious, decodeConfig);
        final RequestQueue requester = wrapRequester(ConvertingRequester.withResponseConverter(
                this.scaledLoader, responseConverter, this.cpuExecutor));
        // Example with isLarge true: diskCacheSize is 100, so the thumbnail, preview, icon and
        // avatar loaders each get their own bitmap memory cache of 100, kept two hours.
        return isPrecious ? createTimedRequester(createMemoryCache(this.diskCacheSize), requester,
                7200000L) : requester;
    }

}
