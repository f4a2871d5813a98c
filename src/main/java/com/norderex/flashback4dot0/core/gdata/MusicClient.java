/*
 * Asks the video data server's music endpoints whether videos are music videos and for artists,
 * sending every request through one Atom-converting queue. Answers go back to the caller keyed by
 * what the caller asked for, not by the HTTP request. Artist results are also handed to
 * ArtistVideoLoader together with the musicVideos cache, which fetchMusicVideo checks before
 * asking the server.
 */
package com.norderex.flashback4dot0.core.gdata;

import android.net.Uri;
import android.text.TextUtils;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.Optional;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.async.Timestamped;
import com.norderex.flashback4dot0.core.cache.Cache;
import com.norderex.flashback4dot0.core.model.ArtistBundle;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.utils.Clock;

import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;

/**
 * The music service of the video data server: which videos are music videos, and artists with
 * their tracks and related artists. The tracks of the artists looked up are kept, so a video of
 * theirs is known without asking again.
 */
public final class MusicClient extends BaseHttpClient implements MusicService {

    /**
     * Uri.Builder.path replaces the whole path of baseUri, so any path it had is dropped and only
     * music remains.
     */
    private final Uri musicUri;

    private final RequestQueue queue;

    /**
     * In-memory store sized 200, keyed by video id and holding Timestamped entries; artist results
     * feed it and fetchMusicVideo reads it.
     */
    private final Cache musicVideos = createMemoryCache(200);

    public MusicClient(Executor executor, HttpClient httpClient, Clock clock, Uri baseUri) {
        super(executor, httpClient, clock);
        this.musicUri = baseUri.buildUpon().path("music").build();
        this.queue = createRequester(executor, new GDataClient.AtomConverter(false));
    }

    /**
     * Adapts queue results for the caller: the caller's own request object is passed back instead
     * of the GDataRequest, and optional fetches wrap the answer in Optional.
     */
    private void fetch(Uri uri, final Object request, final Callback callback, final boolean optional) {
        queue.request(GDataRequest.forUri(uri), new Callback() {
            @Override
            public void onResult(Object ignored, Object result) {
                if (result instanceof ArtistBundle) {
                    new ArtistVideoLoader().populate(request,
                            new Timestamped<ArtistBundle>((ArtistBundle) result, clock.now()), musicVideos);
                }
                // Optional wins over unwrapping: an optional fetch gets Optional.of the whole
                // result even if it is a Page; otherwise a Page is reduced to its entries and
                // anything else passes unchanged.
                callback.onResult(request, optional ? Optional.of(result)
                        : result instanceof Page ? ((Page) result).entries : result);
            }

            @Override
            public void onError(Object ignored, Exception e) {
                // Only for optional fetches does an HTTP 404 mean a definite no and become
                // Optional.of(null); any other failure, and any 404 on a non-optional fetch,
                // reaches onError.
                if (optional && e instanceof HttpResponseException
                        && ((HttpResponseException) e).getStatusCode() == 404) {
                    callback.onResult(request, Optional.of(null));
                } else {
                    callback.onError(request, e);
                }
            }
        });
    }

    @Override
    public void fetchMusicVideo(String videoId, Callback callback) {
        // A hit is answered at once on the calling thread with the stored element, and its
        // timestamp is not checked here; a miss asks music/videos/<videoId> as an optional fetch.
        Timestamped known = (Timestamped) musicVideos.get(videoId);
        if (known != null) {
            callback.onResult(videoId, Optional.of(known.element));
        } else {
            fetch(musicUri.buildUpon().appendPath("videos").appendPath(videoId).build(), videoId, callback, true);
        }
    }

    @Override
    public void fetchMusicVideos(List videoIds, Callback callback) {
        // Ids are joined with commas into one id parameter, so ["a","b"] asks music/videos?id=a,b
        // before encoding; this fetch is not optional, so a 404 goes to onError.
        fetch(musicUri.buildUpon().appendPath("videos").appendQueryParameter("id", TextUtils.join(",", videoIds))
                .build(), videoIds, callback, false);
    }

    /**
     * The artist named by its id or found by name.
     */
    @Override
    public void fetchArtist(String artist, Callback callback) {
        // When the answer is an ArtistBundle it also feeds musicVideos; a 404 goes to onError
        // because this fetch is not optional.
        fetch(musicUri.buildUpon().appendPath("artists").appendQueryParameter("q", artist).build(), artist,
                callback, false);
    }
}
