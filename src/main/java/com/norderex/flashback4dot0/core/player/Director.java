/*
 * Runs one video at a time out of a Navigator playlist, from loading through ad and content
 * playback, and routes user and overlay events back into that flow. startPlaylist resets state and
 * switchVideo asks the playlist for the next or previous entry. onVideoLoaded then either shows an
 * error, waits while paused or cued, asks for 3D or adult-content confirmation, or calls
 * prepareVideo. prepareVideo fetches a live event or goes to resolveStreams, which picks and tags
 * the stream URIs and then either requests an ad or calls playStream. An ad plays first and endAd
 * hands over to playStream. The flags cued, paused, playingAd and resumeAfterAd are shared by all
 * these paths, so their order of setting and clearing matters.
 */
package com.norderex.flashback4dot0.core.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.CancellableCallback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.navigation.Navigator;
import com.norderex.flashback4dot0.core.gdata.AdsClient;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.StatsClient;
import com.norderex.flashback4dot0.core.gdata.SubtitleTrackCallback;
import com.norderex.flashback4dot0.core.gdata.SubtitleSource;
import com.norderex.flashback4dot0.core.gdata.SubtitleTrackSource;
import com.norderex.flashback4dot0.core.model.AdInfo;
import com.norderex.flashback4dot0.core.model.LiveEvent;
import com.norderex.flashback4dot0.core.model.Stream;
import com.norderex.flashback4dot0.core.model.Stream.Quality;
import com.norderex.flashback4dot0.core.model.StreamSelection;
import com.norderex.flashback4dot0.core.model.SubtitleTrack;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.model.Video.State;
import com.norderex.flashback4dot0.core.utils.HelpUtils;
import com.norderex.flashback4dot0.core.utils.NetworkStatus;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.utils.SystemClock;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * Drives the playback of a playlist: loads videos, streams and ads and keeps the overlays in sync.
 */
public final class Director implements Finishable, AdultContentListener, ControllerListener,
        DontShowAgainListener, SubtitleSelectionCallback {
    /**
     * Passed to listener.onStopped to say why playback stopped without an error: a null loaded
     * video, the end of the last item, autoplay refused, the 3D bandwidth warning declined, or the
     * adult-content check declined or failed.
     */
    public enum StopReason {
        EMPTY_PLAYLIST,
        VIDEO_ENDED,
        AUTOPLAY_DENIED,
        BANDWIDTH_WARNING_DECLINED,
        ADULT_CONTENT_DECLINED,
        ADULT_CONTENT_ERROR;
    }

    /**
     * Set to a PlayerMessageHandler in the constructor and installed on the player; onVideoLoaded
     * also posts a PrepareTask to it when skipping an unavailable video.
     */
    Handler handler;
    final GDataApi dataClient;

    private final PlayerController player;
    private final AdsClient adsClient;
    final StatsClient statsClient;
    private final SubtitleSource subtitlesClient;
    final AdultContentHelper adultContentHelper;
    /**
     * Overlay views stacked on the player and returned by getViews: controls, the ad overlay when
     * present, and the live overlay, so the length is 3 with ads and 2 without; the branding and
     * subtitle views are added to the player but not stored here.
     */
    private final View[] views;
    final Analytics analytics;
    /**
     * Null for the ad-free director; when set, decorateStream appends it to every stream URI as
     * the androidcid query parameter.
     */
    private final String revShareClientId;
    final PlayerListener listener;
    // player UI
    final ControllerOverlay controllerOverlay;
    private final BrandingOverlay brandingOverlay;
    /**
     * Null for the ad-free director, so every use is guarded by a null check.
     */
    final AdOverlay adOverlay;
    /**
     * The constructor assigns null here, so the guarded show and hide calls on it are skipped.
     */
    final ThumbnailOverlay thumbnailOverlay;
    final LiveOverlay liveOverlay;
    final SubtitleController subtitleController;
    // error handling
    final ErrorHandler errorHelper;
    // states
    boolean embedded;
    /**
     * Set when a video ends and the next one loads automatically; while true and not paused,
     * onVideoLoaded lets autoplayHelper refuse the new video.
     */
    boolean autoplaying;
    /**
     * Chooses between the high- and low-quality stream of the current selection; first derived in
     * the constructor, then flipped by onToggleHQ.
     */
    boolean highQuality;
    /**
     * True at construction and after a video ends on its own, false after a user Next or Previous;
     * only while true does an unavailable video get skipped automatically.
     */
    boolean autoAdvance;
    // asyncness
    CancellableCallback brandingRequest;
    /**
     * Holds either the live event request or, after resolveStreams, the ad request, so
     * cancelRequests cancels whichever of the two is pending.
     */
    private CancellableCallback liveEventRequest;
    // helpers
    final AutoplayHelper autoplayHelper;
    final DontShowAgainDialog threeDWarning;
    private final StreamSelector streamSelector;
    final NetworkStatus networkStatus;

    // content
    Video video;
    /**
     * Null until resolveStreams succeeds for the current video; cleared by startPlaylist and
     * onVideoLoaded, and onToggleHQ checks it before switching streams.
     */
    StreamSelection streams;
    /**
     * While true, prepareVideo shows only the paused controls and thumbnail; the first play,
     * toggle or seek clears it and prepares the video for real.
     */
    private boolean cued;
    /**
     * Id of the last video reported to statsClient, so loading the same id again does not report a
     * new playback start.
     */
    String currentVideoId;
    // ad
    AdInfo adInfo;
    final Context context;
    /**
     * Offset in milliseconds that playStream applies once through playFrom and then resets to 0; a
     * seek while cued stores its target here.
     */
    private int startPosition;
    /**
     * Appended verbatim after a literal "&" to each stream URI in decorateStream.
     */
    private String extraQuery;

    /**
     * Set when a video ends and cleared by onPlay; while paused, it decides whether onVideoLoaded
     * shows the ended or the paused state.
     */
    volatile boolean videoEnded;
    Toast toast;
    private Callback playlistCallback;
    Callback brandingCallback;
    private Callback adCallback;
    private Callback liveEventCallback;
    private Callback subtitleCallback;

    // playlist
    Navigator playlist;
    private UserAuth userAuth;

    // playback state
    boolean paused;
    /**
     * Set when the loaded video cannot be played or has no stream; with autoAdvance it triggers
     * skipping to the next video.
     */
    boolean errored;
    boolean warningShown;
    /**
     * True from playAd until endAd; seeks are ignored and getCurrentPosition reports 0 while it is
     * set.
     */
    boolean playingAd;
    // remembers whether we were playing an ad when we were suspended
    boolean resumeAfterAd;

    /**
     * An upcoming event disables the controls and shows the live overlay; that overlay was given
     * this Director as its Finishable, and finish() resolves the streams. An event already running
     * resolves them at once.
     */
    void onLiveEventLoaded(LiveEvent event) {
        if (event.isUpcoming()) {
            controllerOverlay.showPaused();
            controllerOverlay.disableControls();
            liveOverlay.show(event);
        } else {
            resolveStreams();
        }
    }

    /**
     * A null video stops with EMPTY_PLAYLIST. Otherwise the per-video state is reset before one of
     * several branches runs; listener notification, subtitle loading and the branding request then
     * follow for every branch, including the error branch.
     */
    void onVideoLoaded(Video newVideo) {
        if (newVideo == null) {
            listener.onStopped(Director.StopReason.EMPTY_PLAYLIST);
        } else if (!paused && autoplaying && !autoplayHelper.isAutoplayAllowed(newVideo)) {
            listener.onStopped(Director.StopReason.AUTOPLAY_DENIED);
        } else {
            // Clear everything left from the previous video so ad, error and warning state cannot
            // leak into this one.
            adInfo = null;
            playingAd = false;
            errored = false;
            streams = null;
            warningShown = false;
            controllerOverlay.setHasNext(playlist.hasNext());
            controllerOverlay.setHasPrevious(playlist.hasPrevious());
            // Playback start is reported only when the id changes, so restarting or reloading the
            // same video is not counted twice.
            if (!newVideo.id.equals(currentVideoId)) {
                statsClient.onPlaybackStarted();
                currentVideoId = newVideo.id;
            }
            video = newVideo;
            // Only PLAYABLE videos and live videos still PROCESSING may proceed. For example, a
            // non-live video in PROCESSING errors with its explanation plus the "try again later"
            // text, while a live one in PROCESSING carries on.
            if (newVideo.state != Video.State.PLAYABLE
                    && (newVideo.state != Video.State.PROCESSING || !newVideo.isLive())) {
                errored = true;
                String explanation = context.getString(newVideo.state.explanationId);
                String message = newVideo.state == Video.State.PROCESSING
                        ? explanation + "\n" + context.getString(R.string.try_again_later)
                        : explanation;
                showError(new DirectorException(DirectorException.ErrorReason.BAD_STATE, message), false);
            } else if (paused) {
                if (videoEnded) {
                    controllerOverlay.showEnded();
                } else {
                    controllerOverlay.showPaused();
                }
            } else if (newVideo.is3d && !networkStatus.isFastNetwork()) {
                threeDWarning.show();
            } else if (newVideo.adultContent) {
                adultContentHelper.confirm(this);
            } else {
                prepareVideo();
            }
            listener.onVideoLoaded(newVideo);
            subtitleController.loadVideo(newVideo);
            // The request is wrapped in a CancellableCallback and kept in brandingRequest so
            // cancelRequests can drop it if the video changes.
            if (newVideo.couldHaveBranding()) {
                brandingRequest = CancellableCallback.wrap(brandingCallback);
                dataClient.loadBranding(newVideo.owner, brandingRequest);
            } else {
                listener.onBrandingLoaded(null);
            }
            // skip unavailable videos when advancing through a playlist
            if (errored && autoAdvance && playlist.hasNext()) {
                toast.setText(R.string.playlist_skipped_unavailable_videos);
                toast.show();
                handler.post(new PrepareTask(this));
            }
        }
    }

    void onPlaylistError(Exception cause) {
        showError(new DirectorException(DirectorException.ErrorReason.REQUEST_FAILED,
                errorHelper.getErrorMessage(cause), cause), false);
    }

    /**
     * An ad with a video URI plays first; a null ad or one without a URI goes straight to the
     * content stream.
     */
    void onAdLoaded(String videoId, AdInfo ad) {
        adInfo = ad;
        if (ad != null && ad.videoUri != null) {
            playAd();
        } else {
            playStream();
        }
    }

    /**
     * An ad failure never blocks the content: the error is dropped and the stream plays.
     */
    void onAdError(Exception cause) {
        playStream();
    }

    void onLiveEventError(Exception cause) {
        showError(new DirectorException(DirectorException.ErrorReason.REQUEST_FAILED,
                errorHelper.getErrorMessage(cause), cause), false);
    }

    /**
     * With more items in the playlist, the next one loads as an autoplay with skipping allowed. At
     * the end, a live video shows paused rather than ended, a non-embedded player leaves
     * fullscreen, and the listener is told VIDEO_ENDED.
     */
    void onVideoEnded() {
        videoEnded = true;
        if (playlist.hasNext()) {
            autoAdvance = true;
            autoplaying = true;
            loadNextVideo();
        } else {
            if (video.isLive()) {
                controllerOverlay.showPaused();
            } else {
                controllerOverlay.showEnded();
            }
            if (!embedded) {
                setFullscreen(false);
            }
            listener.onStopped(Director.StopReason.VIDEO_ENDED);
        }
    }

    /**
     * Creates a Director without ads.
     */
    public static Director createAdFreeDirector(final PlayerController player, final Activity activity,
                                                final SharedPreferences preferences, final GDataApi gdataClient,
                                                final SubtitleSource subtitlesClient, final StatsClient statsClient,
                                                final SubtitleTrackSource subtitleLoader,
                                                AdultContentHelper adultContentHelper,
                                                Analytics analytics, final PlayerListener listener,
                                                final ControllerOverlay controlsOverlay, final BrandingOverlay brandingOverlay,
                                                final ErrorHandler errorHelper, final NetworkStatus networkStatus,
                                                final StreamSelector streamSelector, final AutoplayHelper autoplayHelper) {
        // Passes null for revShareClientId, adOverlay and adsClient, so no ad is requested, no ad
        // overlay is created and stream URIs get no androidcid parameter.
        return new Director(player, activity, preferences, gdataClient, subtitlesClient, statsClient, subtitleLoader,
                adultContentHelper, analytics, null, listener, controlsOverlay, brandingOverlay, null,
                null, errorHelper, networkStatus, null, streamSelector, autoplayHelper);
    }

    /**
     * Creates a Director that plays ads.
     */
    public static Director createDirector(final PlayerController player, final Activity activity,
                                          final SharedPreferences preferences, final GDataApi gdataClient,
                                          final SubtitleSource subtitlesClient, final StatsClient statsClient,
                                          final SubtitleTrackSource subtitleLoader,
                                          AdultContentHelper adultContentHelper,
                                          Analytics analytics, final String revShareClientId,
                                          final PlayerListener listener,
                                          final ControllerOverlay controlsOverlay, final BrandingOverlay brandingOverlay,
                                          final AdOverlay adOverlay, final ErrorHandler errorHelper,
                                          final NetworkStatus networkStatus, final AdsClient adsClient,
                                          final AutoplayHelper autoplayHelper) {
        // The ad path needs all three of these, so missing ones fail at creation rather than
        // mid-playback.
        Preconditions.checkNotNull(adsClient, "adsClient cannot be null: use createAdFreeDirector");
        Preconditions.checkNotNull(revShareClientId, "revShareClientId cannot be empty: use createAdFreeDirector");
        Preconditions.checkNotNull(adOverlay, "adOverlay cannot be empty: use createAdFreeDirector");
        // The streams are picked by the player's own selector.
        return new Director(player, activity, preferences, gdataClient, subtitlesClient, statsClient, subtitleLoader,
                adultContentHelper, analytics, revShareClientId, listener, controlsOverlay, brandingOverlay, null,
                adOverlay, errorHelper, networkStatus, adsClient, player.getStreamSelector(), autoplayHelper);

    }

    /**
     * Checks the required collaborators, then adds views to the player view in the order branding,
     * subtitles, controls, ad, live overlay; later views are drawn on top of earlier ones. It ends
     * by creating the callbacks and installing the message handler on the player.
     */
    private Director(final PlayerController player, final Activity activity,
                     final SharedPreferences preferences, final GDataApi gdataClient,
                     final SubtitleSource subtitlesClient, final StatsClient statsClient,
                     final SubtitleTrackSource subtitleLoader,
                     AdultContentHelper adultContentHelper,
                     Analytics analytics, final String revShareClientId, final PlayerListener listener,
                     final ControllerOverlay controlsOverlay, final BrandingOverlay brandingOverlay,
                     final ThumbnailOverlay thumbnailOverlay, final AdOverlay adOverlay,
                     final ErrorHandler errorHelper, final NetworkStatus networkStatus,
                     final AdsClient adsClient,
                     final StreamSelector streamSelector, final AutoplayHelper autoplayHelper) {
        this.player = Preconditions.checkNotNull(player, "player cannot be null");
        this.context = Preconditions.checkNotNull(activity, "activity cannot be null");
        Preconditions.checkNotNull(preferences, "preferences cannot be null");
        this.dataClient = Preconditions.checkNotNull(gdataClient, "gdataClient cannot be null");
        this.adsClient = adsClient;
        this.statsClient = Preconditions.checkNotNull(statsClient, "statsClient cannot be null");
        this.subtitlesClient = Preconditions.checkNotNull(subtitlesClient, "subtitlesClient cannot be null");
        this.adultContentHelper = Preconditions.checkNotNull(adultContentHelper, "adultContentHelper cannot be null");
        this.analytics = Preconditions.checkNotNull(analytics, "analytics cannot be null");
        this.revShareClientId = revShareClientId;
        this.listener = Preconditions.checkNotNull(listener, "listener cannot be null");
        this.controllerOverlay = Preconditions.checkNotNull(controlsOverlay, "controllerOverlay cannot be null");
        this.brandingOverlay = Preconditions.checkNotNull(brandingOverlay, "brandingOverlay cannot be null");
        // Set to null whatever thumbnailOverlay argument is passed.
        this.thumbnailOverlay = null;
        this.adOverlay = adOverlay;
        this.errorHelper = Preconditions.checkNotNull(errorHelper, "errorHelper cannot be null");
        this.networkStatus = Preconditions.checkNotNull(networkStatus, "networkStatus cannot be null");
        this.streamSelector = Preconditions.checkNotNull(streamSelector, "streamSelector cannot be null");
        this.autoplayHelper = Preconditions.checkNotNull(autoplayHelper, "autoplayHelper cannot be null");
        // Automatic skipping of unavailable videos is on until the user navigates manually.
        this.autoAdvance = true;

        PlayerView playerView = player.getPlayerView();
        View brandingView = brandingOverlay.getView();
        playerView.addView(brandingView);
        SubtitleOverlay subtitleOverlay = new SubtitleOverlay(activity);
        playerView.addView(subtitleOverlay);

        // One slot each for controls and live overlay, plus one for the ad overlay when it exists.
        views = new View[adOverlay != null ? 3 : 2];
        controlsOverlay.setListener(this);
        View controlsView = controlsOverlay.getView();
        int viewsIndex = 0;
        views[viewsIndex++] = controlsView;
        playerView.addView(controlsView);

        if (adOverlay != null) {
            adOverlay.setListener(this);
            View adView = adOverlay.getView();
            views[viewsIndex++] = adView;
            playerView.addView(adView);
        }

        // The saved preference wins; otherwise HQ needs all three conditions. For example, with
        // the preference off, a fast unmetered network on a non-low-end device gives true, and the
        // same device on a metered network gives false.
        highQuality = preferences.getBoolean("default_hq", false) ||
                (networkStatus.isFastNetwork() && !Util.isLowEndDevice(activity) && !networkStatus.isMetered());
        controlsOverlay.setHQ(highQuality);

        // The captions listener and subtitle controller share the subtitle overlay added above.
        DirectorCaptionsListener captionsListener = new DirectorCaptionsListener(this);
        subtitleController = new SubtitleController(activity, preferences, subtitleOverlay, captionsListener, subtitleLoader);
        threeDWarning = new DontShowAgainDialog(activity, this, "warning_3d",
                activity.getString(R.string.warning_3d_bandwidth));

        SystemClock systemClock = new SystemClock();
        liveOverlay = new LiveOverlay(activity, systemClock, this);
        views[viewsIndex++] = liveOverlay;
        playerView.addView(liveOverlay);

        // Lets statsClient receive player events directly.
        player.addListener(statsClient.getHandler());

        // A single toast is reused; its text is set just before each show.
        toast = Util.makeToast(activity, "", Toast.LENGTH_LONG);

        // listeners
        playlistCallback = MainThreadCallback.create(activity, new VideoLoadCallback(this));
        // Each load result is wrapped with MainThreadCallback and routed back into this Director.
        adCallback = MainThreadCallback.create(activity, new AdLoadCallback(this));
        brandingCallback = MainThreadCallback.create(activity, new BrandingLoadCallback(this));
        liveEventCallback = MainThreadCallback.create(activity, new LiveEventLoadCallback(this));
        subtitleCallback = MainThreadCallback.create(activity,
                SubtitleTrackCallback.wrap(new SubtitleLoadCallback(this)));

        // Installed last, once all fields it may use are set.
        handler = new PlayerMessageHandler(this);
        player.setHandler(handler);
    }

    /**
     * The playlist callback is set before switchVideo so the result of playlist.next() reaches
     * onVideoLoaded. With no video loaded yet, updateStyle picks CUED when cued and the default
     * style otherwise.
     */
    private void startPlaylist(Navigator playlist, UserAuth auth, String extraQuery,
                               int startOffset, boolean cueLastVideo) {
        // reset state
        this.extraQuery = extraQuery;
        this.startPosition = startOffset;

        video = null;
        adInfo = null;
        streams = null;

        this.playlist = Preconditions.checkNotNull(playlist);
        userAuth = auth;

        this.cued = cueLastVideo;
        player.reset();
        playlist.setCallback(playlistCallback);

        // start playback!
        updateStyle();  // necessary here to update the cued/live style
        if (!paused) {
            // if we're paused, don't hide the controller overlay
            controllerOverlay.hide();
        }
        switchVideo(true);
    }

    public final void start(Navigator playlist, UserAuth auth, int startTimeMillis,
                            String extraQuery) {
        startPlaylist(playlist, auth, extraQuery, startTimeMillis, false);
    }

    public final void start(Navigator playlist, UserAuth auth) {
        startPlaylist(playlist, auth, null, 0, false);
    }

    /**
     * Needs a playlist from an earlier start; reuses the saved auth, extra query and start
     * position and loads the next entry.
     */
    public final void restart(boolean loadPrevious) {
        Preconditions.checkState(playlist != null, "call init() first");
        startPlaylist(playlist, userAuth, extraQuery, startPosition, false);
    }

    /**
     * Pending requests and dialogs are cancelled before the player stops, so late results from the
     * old video cannot act on the new one. Every overlay is reset to loading, the listener is told
     * it is ready, and then the playlist is asked to move.
     */
    private void switchVideo(boolean nextVideo) {
        // cancel any pending requests
        cancelRequests();

        // change all state back to loading
        player.stop();
        if (!paused) {
            // if we're paused, don't hide the controller overlay
            controllerOverlay.hide();
        }
        controllerOverlay.setLoading();
        brandingOverlay.hide();
        if (adOverlay != null) {
            adOverlay.hide();
        }
        liveOverlay.hide();
        if (thumbnailOverlay != null) {
            thumbnailOverlay.hide();
        }
        listener.onReady();

        // load the next or previous video
        if (nextVideo) {
            playlist.next();
        } else {
            playlist.previous();
        }
    }

    /**
     * Does nothing without a video. Cued videos only show their paused state and thumbnail;
     * otherwise a live video first fetches its event entry and any other video resolves its
     * streams.
     */
    void prepareVideo() {
        if (video != null) {
            // when cued, only the thumbnail is shown
            if (cued) {
                controllerOverlay.showPaused();
                if (thumbnailOverlay != null) {
                    thumbnailOverlay.show(video);
                }
            } else {
                controllerOverlay.setLoading();
                // generate the stream selection for the video
                if (video.isLive()) {
                    liveEventRequest =
                            CancellableCallback.wrap(liveEventCallback);
                    dataClient.fetchEntry(video.liveEventUri, liveEventRequest);
                } else {
                    resolveStreams();
                }
            }
        }
    }

    @Override
    public final void finish() {
        // Called once a live event has started, so stream resolution resumes where
        // onLiveEventLoaded left off.
        resolveStreams();
    }

    /**
     * Called once a live event has started, and from prepareVideo if the video is not live.
     */
    void resolveStreams() {
        try {
            // A MissingStreamException marks the video as errored, shows a NO_STREAMS error and
            // stops here, so streams stay null.
            streams = streamSelector.selectStream(video, player.getCapabilities());
        } catch (MissingStreamException mse) {
            errored = true;
            String errorMessage = errorHelper.getErrorMessage(mse);
            showError(new DirectorException(DirectorException.ErrorReason.NO_STREAMS,
                    errorMessage, mse), false);
            return;
        }

        // Both qualities are tagged so that switching HQ later keeps the same query parameters.
        streams = new StreamSelection(
                decorateStream(streams.highQuality),
                decorateStream(streams.lowQuality));

        // update the state
        controllerOverlay.setHQisHD(streams.highQuality.isHD());

        // ad notifications
        if (adsClient != null && video.isMonetized(Util.getCountryCode(context))) {
            // Reached only when an ads client exists and the video is monetized for the device's
            // country; the ad result comes back through adCallback.
            adsClient.setHighQuality(highQuality);
            liveEventRequest = CancellableCallback.wrap(adCallback);
            adsClient.loadAd(video.id, liveEventRequest);
        } else {
            playStream();
        }
    }

    /**
     * Reports the ad to statsClient with UNKNOWN quality, switches the controls to the AD style
     * and plays the ad URI as an ordinary stream.
     */
    void playAd() {
        statsClient.prepareVideo(video, adInfo, Stream.Quality.UNKNOWN);
        L.trace();
        this.playingAd = true;
        listener.onAdStarted();

        controllerOverlay.setStyle(ControllerOverlay.Style.AD);
        if (adOverlay != null) {
            adOverlay.show(adInfo);
        }

        statsClient.setStreamUri(adInfo.videoUri, false);
        player.play(new Stream(adInfo.videoUri, Stream.Quality.UNKNOWN));
    }

    public final boolean isPlayingAd() {
        return playingAd;
    }

    /**
     * Ends the playing ad. Unless the ad is to be replayed, the video itself starts playing.
     *
     * @param replayIfAd play the ad again when playback resumes
     */
    void endAd(boolean replayIfAd) {
        // When the ad is to be replayed, resumeAfterAd stays set so onPlayPauseToggled plays it
        // again instead of the content.
        this.playingAd = false;
        this.resumeAfterAd = replayIfAd;
        if (adOverlay != null) {
            adOverlay.hide();
        }
        controllerOverlay.hide();
        updateStyle();

        // play the video unless the ad is to be replayed
        if (!replayIfAd) {
            // Pending ad work is cancelled and a new playback start is reported before the content
            // stream plays.
            adsClient.cancel();
            statsClient.onPlaybackStarted();
            playStream();
        }
    }

    /**
     * Picks the first that applies: cued, live, movie, then the default style.
     */
    private void updateStyle() {
        if (this.cued) {
            controllerOverlay.setStyle(ControllerOverlay.Style.CUED);
        } else if (video != null && video.isLive()) {
            controllerOverlay.setStyle(ControllerOverlay.Style.LIVE);
        } else if (video != null && video.isMovie()) {
            controllerOverlay.setStyle(ControllerOverlay.Style.MOVIE);
        } else {
            controllerOverlay.setStyle(ControllerOverlay.Style.YOUTUBE);
        }
    }

    /**
     * Needs streams to be set; the quality is taken from highQuality at the moment of the call.
     */
    void playStream() {
        L.trace();
        Stream stream = highQuality ? streams.highQuality : streams.lowQuality;

        // Cleared before prepareVideo, so content playback is reported with a null ad.
        adInfo = null;
        statsClient.prepareVideo(video, adInfo, stream.quality);
        updateStyle();

        // Branding is shown only for branded channel owners.
        if (Util.isBrandedChannel(video.owner) && brandingOverlay != null) {
            brandingOverlay.show();
        }

        // Live streams get no quality toggle, so those controls are set only for other videos.
        if (!video.isLive()) {
            controllerOverlay.setSupportsQualityToggle(streams.supportsQualityToggle);
            controllerOverlay.setHQ(highQuality);
        }

        statsClient.setStreamUri(stream.uri, stream.isOffline);
        // Live streams use playLive; otherwise a positive startPosition is applied once. For
        // example, starting at 30000 plays from 30000 and resets it to 0, so a later retry plays
        // from the start.
        if (video.isLive()) {
            player.playLive(stream);
        } else if (startPosition > 0) {
            player.playFrom(stream, startPosition);
            startPosition = 0;
        } else {
            player.play(stream);
        }
    }

    /**
     * Retries the same stream selection; no new load or stream resolution happens.
     */
    @Override
    public final void onRetry() {
        controllerOverlay.setLoading();
        playStream();
    }

    /**
     * Clears videoEnded first. Cued or paused players prepare the video, paused ones also schedule
     * a stats ping, and anything else resumes the current player.
     */
    @Override
    public final void onPlay() {
        L.trace();
        controllerOverlay.hide();
        videoEnded = false;

        if (cued) {
            cued = false;
            prepareVideo();
        } else {
            if (paused) {
                statsClient.schedulePing();
                paused = false;
                prepareVideo();
            } else {
                statsClient.onVideoResumed();
                player.start();
            }
        }
    }

    /**
     * Unlike onPlayPauseToggled, this ignores paused and resumeAfterAd and acts on the player
     * directly.
     */
    public final void togglePlayback() {
        L.trace();

        if (cued) {
            // when we are cued we don't load the video, so we must do this now
            cued = false;
            prepareVideo();
        } else if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    /**
     * Starts only when the player is not already playing, so repeated calls are harmless.
     */
    public final void play() {
        L.trace();
        if (cued) {
            // when we are cued we don't load the video, so we must do this now
            cued = false;
            prepareVideo();
        } else if (!player.isPlaying()) {
            player.start();
        }
    }

    /**
     * While cued the target is kept in startPosition and applied when the stream starts; during an
     * ad the seek is ignored.
     */
    public final void seekTo(int seekTime) {
        if (cued) {
            cued = false;
            startPosition = seekTime;
            prepareVideo();
        } else if (!playingAd) {
            player.seekTo(seekTime);
        }
    }

    /**
     * Tracks the reason in analytics, then shows the message on the controls and notifies the
     * listener; every call in this class passes false for allowReplay.
     */
    void showError(DirectorException error, boolean allowReplay) {
        String errorCategory = "PlayCannotProceeed: " + error.reason.toString();
        analytics.trackEvent(errorCategory, null, false);

        // notify the user
        controllerOverlay.showError(error.getMessage(), allowReplay);
        listener.onError(error);
    }

    /**
     * Resolution order: a cued video loads, a suspended ad replays if its URI is still known and
     * otherwise the video reloads, a suspended video reloads, and otherwise play and pause are
     * toggled. paused and resumeAfterAd are cleared at the end on every path.
     */
    @Override
    public final void onPlayPauseToggled() {
        if (cued) {
            // when we are cued we don't load the video, so we must do this now
            cued = false;
            prepareVideo();
        } else if (resumeAfterAd) {
            if (adInfo != null && adInfo.videoUri != null) {
                playAd();
            } else {
                prepareVideo();
            }
        } else {
            if (paused) {
                statsClient.schedulePing();
                prepareVideo();
            } else if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        }
        paused = false;
        resumeAfterAd = false;
    }

    @Override
    public final void onPause() {
        player.pause();
    }

    /**
     * Starts playback after the seek even if the player was paused.
     */
    @Override
    public final void onSeekTo(int seekTime) {
        player.seekTo(seekTime);
        player.start();
    }

    /**
     * A user-chosen move turns off automatic skipping and clears paused so the new video starts.
     */
    @Override
    public final void onNext() {
        autoAdvance = false;
        paused = false;
        loadNextVideo();
    }

    /**
     * Does nothing at the end of the playlist.
     */
    void loadNextVideo() {
        if (playlist.hasNext()) {
            analytics.trackAction("Next");
            switchVideo(true);
        }
    }

    @Override
    public final void onPrevious() {
        autoAdvance = false;
        paused = false;

        if (playlist.hasPrevious()) {
            analytics.trackAction("Previous");
            switchVideo(false);
        }
    }

    /**
     * The new quality is remembered even before streams exist; once they do, playback switches
     * stream at the current position.
     */
    @Override
    public final void onToggleHQ() {
        // toggle hq
        highQuality = !highQuality;
        controllerOverlay.setHQ(highQuality);
        analytics.trackSetting("HQ", highQuality ? "On" : "Off");

        if (streams != null) {
            Stream stream = highQuality ? streams.highQuality : streams.lowQuality;
            statsClient.setStreamUri(stream.uri, stream.isOffline);
            player.playFrom(stream, player.getCurrentPosition());
        }
    }

    /**
     * Needs a loaded video; the track list comes back through subtitleCallback.
     */
    @Override
    public final void onSubtitlesRequested() {
        analytics.trackAction("CC");
        subtitlesClient.loadSubtitles(video.id, subtitleCallback);
    }

    @Override
    public final void onSubtitleTrackSelected(SubtitleTrack subtitleTrack) {
        subtitleController.selectTrack(subtitleTrack);
    }

    public final View[] getViews() {
        return views;
    }

    @Override
    public final void onToggleFullscreen(boolean fullscreen) {
        listener.onFullscreenToggled(fullscreen);
    }

    /**
     * Requires an ad with a click URL; pending ad work is cancelled and the click is reported
     * before the URL opens.
     */
    @Override
    public final void onAdClicked() {
        if (adInfo != null && adInfo.clickUrl != null) {
            adsClient.cancel();
            statsClient.onAdClicked();
            HelpUtils.openUri(context, Uri.parse(adInfo.clickUrl));
        }
    }

    @Override
    public final void onSkipAdShown() {
        // Only skippable ads report that the skip button appeared.
        if (adInfo != null && adInfo.isSkippable()) {
            statsClient.onAdSkipShown();
        }
    }

    @Override
    public final void onSkipAd() {
        // Skipping ends the ad and goes straight to the content.
        if (adInfo != null && adInfo.isSkippable()) {
            statsClient.onAdSkipped();
            endAd(false);
        }
    }

    @Override
    public final void onAdInfoClicked() {
        // An empty or null info URL is ignored.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.infoUrl)) {
            statsClient.onAdInfoClicked();
            HelpUtils.openUri(context, Uri.parse(adInfo.infoUrl));
        }
    }

    @Override
    public final void onControlsShown() {
        listener.onControlsShown();
    }

    @Override
    public final void onControlsHidden() {
        listener.onControlsHidden();
    }

    /**
     * Landscape puts the controls in fullscreen; the portrait layout is used only when the player
     * is not embedded.
     */
    public final void onConfigurationChanged(Configuration newConfig) {
        boolean isPortraitOrientation = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        controllerOverlay.setFullscreen(!isPortraitOrientation);
        controllerOverlay.setPortrait(isPortraitOrientation && !embedded);
        if (adOverlay != null) {
            adOverlay.setOrientation(isPortraitOrientation);
        }
    }

    /**
     * Follows the same order as onVideoLoaded: after the 3D warning, adult content still needs
     * confirmation.
     */
    @Override
    public final void onWarningAccepted() {
        if (video.adultContent) {
            adultContentHelper.confirm(this);
        } else {
            prepareVideo();
        }
    }

    @Override
    public final void onWarningDeclined() {
        listener.onStopped(Director.StopReason.BANDWIDTH_WARNING_DECLINED);
    }

    @Override
    public final void onAdultContentAccepted() {
        prepareVideo();
    }

    @Override
    public final void onAdultContentDeclined() {
        listener.onStopped(Director.StopReason.ADULT_CONTENT_DECLINED);
    }

    /**
     * The error goes to errorHelper before the stop is reported.
     */
    @Override
    public final void onAdultContentError(Exception cause) {
        errorHelper.handleError(cause);
        listener.onStopped(Director.StopReason.ADULT_CONTENT_ERROR);
    }

    /**
     * Marks the player paused and remembers an interrupted ad so it replays on resume; it cancels
     * pings and requests but does not pause the player.
     */
    public final void suspend() {
        paused = true;
        if (playingAd) {
            resumeAfterAd = true;
        }

        statsClient.cancelPendingPings();
        cancelRequests();
    }

    /**
     * Safe before start because playlist is null-checked; the 3D and adult-content dialogs are
     * dismissed as well.
     */
    private void cancelRequests() {
        if (playlist != null) {
            playlist.cancel();
        }

        if (liveEventRequest != null) {
            liveEventRequest.cancel();
        }
        if (brandingRequest != null) {
            brandingRequest.cancel();
        }

        threeDWarning.dismiss();
        adultContentHelper.cancel();
    }

    /**
     * Releases the subtitle controller, the player and statsClient.
     */
    public final void release() {
        subtitleController.release();
        player.release();
        statsClient.release();
    }

    /**
     * Applies up to three tags in order: androidcid when a client id is set, the raw extra query
     * after "&", and dnc=1 when statsClient.isPlaybackEnabled() is true. For example, a URI with
     * client id abc and extra query a=b becomes ...&androidcid=abc&a=b&dnc=1.
     */
    private Stream decorateStream(Stream stream) {
        if (revShareClientId != null) {
            Uri decorated = stream.uri.buildUpon()
                    .appendQueryParameter("androidcid", revShareClientId)
                    .build();
            stream = stream.buildUpon()
                    .uri(decorated)
                    .build();
        }
        if (!TextUtils.isEmpty(extraQuery)) {
            Uri decorated = Uri.parse(stream.uri.toString() + "&" + extraQuery);
            stream = stream.buildUpon()
                    .uri(decorated)
                    .build();
        }
        if (statsClient.isPlaybackEnabled()) {
            Uri decorated = stream.uri.buildUpon()
                    .appendQueryParameter("dnc", "1")
                    .build();
            stream = stream.buildUpon()
                    .uri(decorated)
                    .build();
        }
        return stream;
    }

    /**
     * Sets only the fullscreen mode, not the orientation, and notifies the listener through
     * onToggleFullscreen.
     */
    public final void setFullscreen(boolean fullscreen) {
        // only the fullscreen mode, independent of the orientation
        controllerOverlay.setFullscreen(fullscreen);
        onToggleFullscreen(fullscreen);
    }

    /**
     * Hides the fullscreen button when embedded and recomputes the portrait layout from the
     * activity's current orientation.
     */
    public final void setEmbedded(boolean embedded) {
        this.embedded = embedded;
        controllerOverlay.setShowFullscreen(!embedded);

        // orientation based on activity
        boolean isPortraitOrientation = (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT);
        controllerOverlay.setPortrait(isPortraitOrientation && !embedded);
    }

    public final String getVideoId() {
        return video == null ? null : video.id;
    }

    /**
     * Reports 0 during an ad so the ad time is not taken as a position in the content.
     */
    public final int getCurrentPosition() {
        return playingAd ? 0 : player.getCurrentPosition();
    }
}
