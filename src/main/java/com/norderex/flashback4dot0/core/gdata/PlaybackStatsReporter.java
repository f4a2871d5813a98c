/*
 * Collects playback statistics and sends them as URI pings to the stats path on the video server's
 * host. Player callbacks either post messages to a PlaybackHandler running on a private
 * HandlerThread or set fields directly. The handler then calls back into the package-private
 * methods here, so the two classes share these fields. onPlaybackStarted resets the session (new
 * plid nonce, sampling decision, counters), prepareVideo hands over the video, stats pings start
 * at load end and then follow a 10, 20 and 40 second schedule while sampled, ad tracking URIs come
 * from AdInfo, and claimed videos get a three-step ping sequence. Every ping goes through a
 * RequestQueue with this object as the callback.
 */
package com.norderex.flashback4dot0.core.gdata;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.converter.http.HttpRequestBuilder;
import com.norderex.flashback4dot0.core.model.AdInfo;
import com.norderex.flashback4dot0.core.model.Stream;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.Clock;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.utils.Util;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;

public class PlaybackStatsReporter extends BaseHttpClient implements Callback, StatsClient {
    final RequestQueue requestQueue;
    private final HandlerThread handlerThread;
    final Handler handler;

    private final Random random;
    private static final SecureRandom secureRandom;
    /**
     * Delays in ms before the next stats ping, indexed by how many pings have been sent so far.
     */
    static final long[] retryDelays;
    final Analytics analytics;
    protected boolean isEmbedded;
    private int segmentStart;
    /**
     * Decided per session in onPlaybackStarted; when false, only the initial stats ping is sent.
     */
    boolean sampled;
    final boolean playbackEnabled;
    /**
     * Out of 10: a weight of 3 gives a 3 in 10 chance that a session is sampled, and is sent as
     * sw=0.3.
     */
    final int samplingWeight;
    boolean ended;
    boolean claimed;
    boolean hasAds;
    boolean watching;
    boolean adsStarted;
    boolean adPingSent;
    int positionSeconds;
    /**
     * 0 before the ad starts, then the next quartile index to check, and 5 once the ad has reached
     * its end or failed.
     */
    int adStage;
    /**
     * Stats pings sent this session. 0 means the next ping is the initial one, and at 400 no more
     * pings are sent or scheduled.
     */
    int pingCount;
    int bufferEvents;
    int videoLength;
    long lastPingTime;
    long startTime;
    /**
     * The next claimed-content ping stage, 1 to 3; it is 4 once the sequence is done.
     */
    int pingStage;
    /**
     * A random nonce per session from onPlaybackStarted, sent as plid on stats pings.
     */
    String playlistId;
    String videoId;
    String playbackNonce;
    final String appVersion;
    /**
     * Pairs of start and end positions in whole seconds, collected between stats pings and cleared
     * after each one.
     */
    final ArrayList watchSegments;

    Uri streamUri;
    Stream.Quality streamQuality;
    AdInfo streamInfo;
    ListSpec referrer;
    private Map referrers;

    /** Stats pings go to H/s, claimed-content pings to H/s?ns=yt, H being the server's scheme and host. */
    final Uri statsUri;
    private final Uri claimPingUri;
    /**
     * Matches itag followed by / or = and captures the digits that follow.
     */
    static final Pattern itagPattern;

    /**
     * @param baseUri the video data server's base URI; the pings go to its scheme and host
     */
    public PlaybackStatsReporter(HttpClient httpclient, Executor executor, Clock clock, Context context, Analytics analytics, int samplingWeight, boolean legacyPlaybackEnabled, Uri baseUri) {
        // appVersion joins the app version and the SDK level with an underscore and is sent as av;
        // the shared SecureRandom supplies nonces and the sampling draw.
        this(httpclient, executor, clock, secureRandom, analytics, Util.getAppVersion(context) + "_" + Build.VERSION.SDK_INT, samplingWeight, legacyPlaybackEnabled, baseUri);
    }

    private PlaybackStatsReporter(HttpClient httpclient, Executor executor, Clock clock, Random gen, Analytics analytics, String appVersion, int samplingWeight, boolean legacyPlaybackEnabled, Uri baseUri) {
        super(executor, httpclient, clock);
        // Only the scheme and authority of baseUri are kept; its path and query are dropped.
        Uri host = new Uri.Builder().scheme(baseUri.getScheme()).encodedAuthority(baseUri.getEncodedAuthority()).build();
        this.statsUri = host.buildUpon().appendEncodedPath("s").build();
        this.claimPingUri = host.buildUpon().appendEncodedPath("s").appendQueryParameter("ns", "yt").build();
        this.random = gen;
        this.requestQueue = this.createRequestQueue(this.httpClient, HttpRequestBuilder.create());
        this.analytics = Preconditions.checkNotNull(analytics);
        this.appVersion = appVersion;
        this.watchSegments = new ArrayList();
        this.samplingWeight = samplingWeight;
        this.playbackEnabled = legacyPlaybackEnabled;
        // The thread starts here and keeps running until release posts RELEASE, so each reporter
        // holds a live thread.
        this.handlerThread = new HandlerThread(this.getClass().getName());
        this.handlerThread.start();
        this.handler = new PlaybackHandler(this, this.handlerThread.getLooper());
        this.referrers = new HashMap();
        // The built-in referrers are registered first, so later setReferrers calls cannot reuse
        // their ids.
        this.setReferrers(ReferrerFactory.createReferrers());
    }

    @Override
    public final Handler getHandler() {
        return this.handler;
    }

    @Override
    public final void prepareVideo(Video video, AdInfo adInfo, Stream.Quality streamQuality) {
        String videoId = video.id;
        boolean claimed = video.claimed;
        int duration = video.duration;
        // The Video fields are copied into the message, so the handler thread never reads the
        // Video object itself.
        Object[] data = new Object[]{videoId, Boolean.valueOf(claimed), Integer.valueOf(duration), adInfo, streamQuality};
        this.handler.sendMessage(Message.obtain(this.handler, PlaybackHandler.MESSAGE_PREPARE, data));
    }

    /**
     * Runs on the handler thread for PREPARE. It resets ad progress but leaves the stats counters
     * to onPlaybackStarted.
     */
    final void startPlayback(String videoId, boolean claimed, int videoLength, AdInfo adInfo, Stream.Quality streamQuality) {
        this.videoId = videoId;
        this.videoLength = videoLength;
        this.streamQuality = streamQuality;
        this.claimed = claimed;
        if (this.claimed) {
            this.startPingSequence();
        }
        this.streamInfo = adInfo;
        // An AdInfo without an ad video still becomes streamInfo, which LOAD_END uses for
        // impressions, but no ad is treated as playing.
        this.hasAds = adInfo != null && adInfo.adVideo != null;
        this.adStage = 0;
        this.adPingSent = false;
    }

    final void startPingSequence() {
        this.playbackNonce = this.generateNonce();
        this.pingStage = 1;
    }

    @Override
    public final void release() {
        this.handler.sendEmptyMessage(PlaybackHandler.MESSAGE_RELEASE);
    }

    @Override
    public final void onVideoLoaded() {
        this.handler.sendEmptyMessage(PlaybackHandler.MESSAGE_LOAD);
    }

    @Override
    public final void onVideoPaused() {
        this.handler.sendEmptyMessage(PlaybackHandler.MESSAGE_PAUSE);
    }

    @Override
    public final void onVideoSeeked() {
        this.handler.sendEmptyMessage(PlaybackHandler.MESSAGE_SEEK);
    }

    @Override
    public final void onVideoResumed() {
        this.handler.sendEmptyMessage(PlaybackHandler.MESSAGE_RESUME);
    }

    @Override
    public final void onResult(Object request, Object responseBody) {
    }

    @Override
    public final void onError(Object request, Exception ex) {
        String message = "Ping failed " + (Uri) request;
        L.warn();
    }

    /**
     * A length of zero or less gives quartile 0, which has no URIs; otherwise, for example, 45000
     * of 60000 gives 3.
     */
    static int quartileIndex(int clipTime, int videoLength) {
        return videoLength > 0 ? clipTime * 4 / videoLength : 0;
    }

    /**
     * A null uri queues nothing and returns false.
     */
    boolean pingUri(Uri uri) {
        if (uri == null) {
            return false;
        } else {
            String message = "Pinging " + uri;
            L.debug();
            this.requestQueue.request(uri, this);
            return true;
        }
    }

    /**
     * Returns true only when the list is non-empty, which the quartile loop relies on to ping a
     * single stage; a null or empty list queues nothing.
     */
    boolean pingUris(List uris) {
        if (uris != null && uris.size() > 0) {
            for (Uri uri : (List<Uri>) uris) {
                String message = "Pinging " + uri;
                L.debug();
                this.requestQueue.request(uri, this);
            }
            return true;
        }
        return false;
    }

    /**
     * Quartiles 1 to 3 map to ad tracking lists; 0 and 4 have none, so the handler's loop passes
     * over them.
     */
    List quartilePingUris(int quartile) {
        switch (quartile) {
            case 1:
                return this.streamInfo.firstQuartileUris;
            case 2:
                return this.streamInfo.midpointUris;
            case 3:
                return this.streamInfo.thirdQuartileUris;
            default:
                return null;
        }
    }

    // Reports the watched segments to the stats endpoint and schedules the next report.
    void sendStatsPing() {
        // Unsampled sessions still send the initial ping (pingCount 0), but nothing after it.
        if (this.sampled || this.pingCount == 0) {
            boolean wasWatching = this.watching;
            // An open segment is closed so that it counts in this report, then reopened at the
            // same position after the ping.
            if (this.watching) {
                this.endWatchSegment();
            }

            // rt is the time since onPlaybackStarted; for example, 12345 ms gives rt=12.3.
            long elapsed = this.clock.now() - this.startTime;
            Uri.Builder builder = statsUri.buildUpon().appendQueryParameter("docid", this.videoId)
                    .appendQueryParameter("app", "youtube_gdata").appendQueryParameter("ns", "yt")
                    .appendQueryParameter("len", Integer.toString(this.videoLength)).appendQueryParameter("el", "detailpage")
                    .appendQueryParameter("ps", "android").appendQueryParameter("rt", formatSeconds(elapsed))
                    .appendQueryParameter("plid", this.playlistId).appendQueryParameter("av", this.appVersion)
                    .appendQueryParameter("sw", String.format(Locale.US, "%.1f", Float.valueOf(this.samplingWeight / 10.0F)));
            // The initial ping reports a 0.0 to 0.0 range; later pings carry the buffer events and
            // the segments since the previous ping.
            if (this.pingCount == 0) {
                if (this.playbackEnabled) {
                    builder.appendQueryParameter("playback", "1");
                }
                builder.appendQueryParameter("st", "0.0");
                builder.appendQueryParameter("et", "0.0");
            } else {
                builder.appendQueryParameter("nbe", Integer.toString(this.bufferEvents));
                StringBuilder starts = new StringBuilder();
                StringBuilder ends = new StringBuilder();
                for (Pair segment : (List<Pair>) this.watchSegments) {
                    // Segments (0,10) and (15,30) give st=0.0,15.0 and et=10.0,30.0 once the
                    // trailing commas are cut.
                    starts.append(String.format(Locale.US, "%.1f,", Float.valueOf(((Integer) segment.first).intValue())));
                    ends.append(String.format(Locale.US, "%.1f,", Float.valueOf(((Integer) segment.second).intValue())));
                }

                Pair times;
                if (this.watchSegments.isEmpty()) {
                    times = Pair.create("", "");
                } else {
                    times = Pair.create(starts.substring(0, starts.length() - 1), ends.substring(0, ends.length() - 1));
                }

                // When no segment longer than 3 s was recorded since the last ping, st and et are
                // left out.
                if (!TextUtils.isEmpty((CharSequence) times.first)) {
                    builder.appendQueryParameter("st", (String) times.first);
                    builder.appendQueryParameter("et", (String) times.second);
                }
            }

            if (this.referrer != null) {
                if (!TextUtils.isEmpty(this.referrer.sourceId)) {
                    builder.appendQueryParameter("sourceid", this.referrer.sourceId);
                }
                if (!TextUtils.isEmpty(this.referrer.sourceDetail)) {
                    builder.appendQueryParameter("sdetail", this.referrer.sourceDetail);
                }
            }

            // setStreamUri must run before the first ping, because its string is searched here; a
            // URI containing itag=18 or itag/18 yields fmt=18.
            Matcher matcher = itagPattern.matcher(this.streamUri.toString());
            String itag;
            if (matcher.find()) {
                itag = matcher.group(1);
            } else {
                itag = null;
            }

            if (TextUtils.isEmpty(itag)) {
                L.warn("Unable to infer iTag [videoId=" + this.videoId + ", streamUri=" + this.streamUri + "]");
            } else {
                builder.appendQueryParameter("fmt", itag);
            }

            // Subclasses add query parameters here, before the URI is built.
            this.addExtraParams(builder);
            this.pingUri(builder.build());
            // Counters and segments restart after every ping, so each report covers only the
            // interval since the previous one.
            this.bufferEvents = 0;
            this.lastPingTime = this.clock.now();
            this.watchSegments.clear();
            if (wasWatching) {
                this.beginWatchSegment();
            }

            ++this.pingCount;
            if (this.sampled) {
                // After the first ping the next comes 10 s later, after the second 20 s later, and
                // from the third on every 40 s.
                long delay = this.pingCount <= retryDelays.length ? retryDelays[this.pingCount - 1] : retryDelays[retryDelays.length - 1];
                this.handler.sendEmptyMessageDelayed(104, delay);
            }
        }
    }

    /**
     * st and et are both the clip time in seconds (20000 ms gives 20.0), and ctp carries the
     * stage, 1 to 3.
     */
    Uri buildPingUri(String videoId, String playlistId, int pingPart, int clipTime) {
        String t = formatSeconds((long) clipTime);
        return claimPingUri.buildUpon().appendQueryParameter("docid", videoId).appendQueryParameter("plid", playlistId).appendQueryParameter("ps", "android").appendQueryParameter("yttk", "1").appendQueryParameter("st", t).appendQueryParameter("et", t).appendQueryParameter("el", "detailpage").appendQueryParameter("ctp", Integer.toString(pingPart)).build();
    }

    /**
     * 12 bytes give 16 Base64 characters with no padding.
     */
    private String generateNonce() {
        byte[] array = new byte[12];
        this.random.nextBytes(array);
        return Base64.encodeToString(array, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    @Override
    public final void onPlaybackStarted() {
        // Each session gets a new random plid and start time, and any stats ping still scheduled
        // from the previous session is removed.
        this.playlistId = this.generateNonce();
        this.startTime = this.clock.now();
        this.handler.removeMessages(104);
        this.watching = false;
        // nextInt(10) returns 0 to 9, so a weight of 10 or more always samples and a weight of 0
        // never does.
        int nextInt = this.random.nextInt(10);
        boolean sampled = this.samplingWeight > nextInt;
        String message = "VSS sampling weight is " + this.samplingWeight + ", generated number is " + nextInt + ", will ping - " + sampled;
        L.debug();
        this.sampled = sampled;
        this.watchSegments.clear();
        this.adsStarted = false;
        this.pingCount = 0;
        this.bufferEvents = 0;
        this.lastPingTime = 0L;
    }

    @Override
    public final void setStreamUri(Uri streamUri, boolean isEmbedded) {
        this.streamUri = streamUri;
        this.isEmbedded = isEmbedded;
    }

    @Override
    public final void reportPlayStarted() {
        this.analytics.trackEvent("PlayStarted", this.streamQuality, this.isEmbedded, this.videoLength);
    }

    @Override
    public final void onAdClicked() {
        this.analytics.trackEvent("AdClicked");
    }

    @Override
    public final void onAdSkipShown() {
        this.analytics.trackEvent("AdSkipShown");
    }

    @Override
    public final void onAdSkipped() {
        this.analytics.trackEvent("AdSkipped");
    }

    @Override
    public final void onAdInfoClicked() {
        this.analytics.trackEvent("AdInfoClicked");
    }

    @Override
    public final void cancelPendingPings() {
        this.handler.removeMessages(104);
    }

    @Override
    public final void schedulePing() {
        // Resumes the stats schedule when no ping is pending, such as after cancelPendingPings;
        // only sampled sessions past the initial ping and under 400 pings qualify.
        if (this.pingCount > 0 && this.pingCount < 400 && !this.handler.hasMessages(104) && this.sampled) {
            long lastMessageTime = this.lastPingTime;
            long now = this.clock.now();
            int limit = this.pingCount;
            int i = 0;

            long nextDesiredMessageTime;
            // Walks forward from the last ping along the remaining delays until passing now. With
            // lastPingTime 0, pingCount 1 and now 35000, the target becomes 0+10000+20000+40000 =
            // 70000, so the delay is 35000 ms.
            for (nextDesiredMessageTime = lastMessageTime; limit <= retryDelays.length; ++limit) {
                if (nextDesiredMessageTime >= now) {
                    break;
                }

                i = limit - 1;
                nextDesiredMessageTime += retryDelays[i];
            }

            // Past the retry schedule, keep to multiples of the longest delay.
            if (nextDesiredMessageTime < now) {
                // With pingCount 3, lastPingTime 0 and now 100000, the loop reaches 40000;
                // (100000-40000)/40000 = 1, so the target is 40000+2*40000 = 120000 and the delay
                // is 20000.
                long nextDesiredMessageTime1 = (now - nextDesiredMessageTime) / retryDelays[retryDelays.length - 1];
                nextDesiredMessageTime = nextDesiredMessageTime + (nextDesiredMessageTime1 + 1L) * retryDelays[retryDelays.length - 1];
            }

            this.handler.sendEmptyMessageDelayed(104, nextDesiredMessageTime - now);
        }
    }

    @Override
    public final void setReferrer(String referrerId) {
        // An unknown id logs a warning and clears the referrer, so later pings carry no sourceid
        // or sdetail.
        ListSpec listSpec = (ListSpec) this.referrers.get(referrerId);
        if (listSpec == null) {
            L.warn("Referrer cannot be recognized");
        }

        this.referrer = listSpec;
    }

    protected void addExtraParams(Uri.Builder builder) {
    }

    private static String formatSeconds(long milliseconds) {
        // Converts milliseconds to seconds with one decimal in US format; for example, 1500 gives
        // 1.5.
        return String.format(Locale.US, "%.1f", Float.valueOf(milliseconds / 1000.0F));
    }

    final void beginWatchSegment() {
        // Opens a segment at the current position only when none is open, no ad is playing, and
        // the session is sampled and under 400 pings.
        if (!this.watching && !this.hasAds && this.pingCount < 400 && this.sampled) {
            this.watching = true;
            this.segmentStart = this.positionSeconds;
        }

    }

    final void endWatchSegment() {
        if (this.watching && !this.hasAds) {
            this.watching = false;
            // Segments of 3 s or less are dropped: 5 to 8 is not kept, but 5 to 9 is.
            if (this.positionSeconds - this.segmentStart > 3) {
                this.watchSegments.add(Pair.create(Integer.valueOf(this.segmentStart), Integer.valueOf(this.positionSeconds)));
            }
        }

    }

    @Override
    public final boolean isPlaybackEnabled() {
        return this.playbackEnabled;
    }

    @Override
    public final void setReferrers(List referrerSpecs) {
        // Ids are checked one at a time, so when a duplicate is found, the entries before it stay
        // registered.
        for (ListSpec lspec : (List<ListSpec>) referrerSpecs) {
            Preconditions.checkArgument(!this.referrers.containsKey(lspec.id), "Cannot override an existing referrer value");
            this.referrers.put(lspec.id, lspec);
        }
    }

    static {
        secureRandom = new SecureRandom();
        retryDelays = new long[]{10000L, 20000L, 40000L};
        itagPattern = Pattern.compile("itag[/=](\\d+)");
    }
}
