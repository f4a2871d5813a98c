/*
 * Fetches the ad for a video through a single request queue built in the constructor. The request
 * converter turns a video id into the ads URI and reads highQuality at the moment of sending. The
 * response converter maps 200 to a parsed AdInfo, 204 to null and anything else to an error.
 * loadAd and cancel share the pending callback under the object's lock, so only the latest request
 * can answer.
 */
package com.norderex.flashback4dot0.core.gdata;

import android.net.Uri;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.CancellableCallback;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.converter.ConverterException;
import com.norderex.flashback4dot0.core.converter.RequestConverter;
import com.norderex.flashback4dot0.core.converter.ResponseConverter;
import com.norderex.flashback4dot0.core.converter.http.AtomParser;
import com.norderex.flashback4dot0.core.model.AdInfo;
import com.norderex.flashback4dot0.core.utils.Clock;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Asks the video data server for the ad to play before a video: H/ads?video=ID, H being the
 * server's scheme and host, with hq=1 while high quality is on. The answer is the ad's Atom entry,
 * or 204 for no ad, which is delivered as a null AdInfo; the callback's request is the video id.
 */
public final class AdsClient extends BaseHttpClient {

    private final Uri adsUri;
    private final RequestQueue requestQueue;
    /**
     * Volatile because it is set on the caller's thread and read on the executor thread when a
     * request is converted. A change made after loadAd still applies if that request has not been
     * converted yet.
     */
    private volatile boolean highQuality;
    /**
     * Guarded by this object's lock and replaced on every loadAd.
     */
    private CancellableCallback pending;

    /**
     * @param baseUri the video data server's base URI; the ads are asked at its scheme and host
     */
    public AdsClient(Executor executor, HttpClient httpClient, Clock clock, Uri baseUri) {
        super(executor, httpClient, clock);
        // Only the scheme and authority of the base URI are kept, so whatever path the base has,
        // the ads are asked at /ads on that host.
        adsUri = new Uri.Builder().scheme(baseUri.getScheme()).encodedAuthority(baseUri.getEncodedAuthority())
                .appendEncodedPath("ads").build();
        // This queue runs on the executor passed to the constructor.
        requestQueue = createRequester(new RequestConverter<String, HttpUriRequest>() {
            @Override
            public HttpUriRequest convertRequest(String videoId) {
                // Video abc gives ads?video=abc, with hq=1 appended while high quality is on.
                Uri.Builder uri = adsUri.buildUpon().appendQueryParameter("video", videoId);
                if (highQuality) {
                    uri.appendQueryParameter("hq", "1");
                }
                return new HttpGet(uri.build().toString());
            }
        }, new ResponseConverter<HttpResponse, AdInfo>() {
            @Override
            public AdInfo convertResponse(HttpResponse response) throws IOException, ConverterException {
                int status = response.getStatusLine().getStatusCode();
                if (status == 200) {
                    // The body is consumed in finally, so the connection is released even when
                    // parsing throws.
                    try {
                        return (AdInfo) AtomParser.parse(response.getEntity().getContent());
                    } finally {
                        EntityUtils.consume(response.getEntity());
                    }
                }
                // The body is consumed before the outcome is chosen, for 204 and for errors alike.
                EntityUtils.consume(response.getEntity());
                if (status == 204) {
                    return null;
                }
                // Unlike HttpConverter, this fails on every status other than 200 and 204,
                // including other 2xx codes, and with ConverterException rather than
                // HttpResponseException.
                throw new ConverterException("Unexpected ad response " + status);
            }
        });
    }

    /**
     * Whether ads are asked for in high quality.
     */
    public void setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
    }

    /**
     * Asks for the ad of the video; an earlier request still pending is dropped.
     */
    public synchronized void loadAd(String videoId, Callback callback) {
        // Cancelling first keeps a slow reply for the previous video from reaching its callback
        // after a new load starts.
        cancel();
        // The wrapper, not the caller's callback, goes into the queue, so cancel can silence it
        // later.
        pending = CancellableCallback.wrap(callback);
        requestQueue.request(videoId, pending);
    }

    /**
     * The pending request, if any, answers nobody.
     */
    public synchronized void cancel() {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
    }
}
