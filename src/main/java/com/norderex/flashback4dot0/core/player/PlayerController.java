/*
 * Owns at most one MediaPlayer at a time. open() releases the previous one, builds a new one for
 * the stream and prepares it asynchronously, and onPrepared seeks to any stored start position and
 * starts if still wanted. The flags prepared, playing and startWhenPrepared track that player's
 * stage, and closeStream resets them all; callbacks from a replaced player are ignored by
 * comparing it with mediaPlayer. Every event becomes a Message sent to each registered Handler,
 * while a private Handler on the main looper drives the once-a-second progress ticks and the
 * delayed HD check. It also hands out the StreamSelector that prefers a finished prefetch.
 */
package com.norderex.flashback4dot0.core.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norderex.flashback4dot0.app.AppSettings;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.model.Stream;
import com.norderex.flashback4dot0.core.model.StreamSelection;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.NetworkNotificationManager;
import com.norderex.flashback4dot0.core.utils.NetworkStatus;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.utils.Util;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one stream at a time on an android.media.MediaPlayer drawing on the PlayerView's surface,
 * and reports what happens to every handler added with addListener. The messages:
 * <ul>
 * <li>1 prepared (arg1 the duration in ms)</li>
 * <li>2 playing, 3 paused, 4 stopped</li>
 * <li>5 progress, every second while playing: arg1 the position in ms, obj the duration in ms as an
 * Integer, arg2 the part buffered in percent</li>
 * <li>6 buffering started, 7 buffering ended</li>
 * <li>8 ended</li>
 * <li>9 error: arg1 what, arg2 extra, as MediaPlayer reports them; obj the exception when the
 * stream could not be opened</li>
 * <li>10 seek: arg1 the new position in ms</li>
 * <li>12 refresh quality: the picture size is known, or the network changed</li>
 * <li>13 HD too slow: an HD stream buffers on a slow network, or for longer than
 * HD_TOO_SLOW_MILLIS</li>
 * </ul>
 * Unless the user prefers high quality (the quality setting), the player reports 13.
 */
public final class PlayerController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener, StreamSelectorProvider, NetworkNotificationManager.Listener,
        Handler.Callback {

    /** The qualities MediaPlayer plays: all of them. */
    public static final Set<Stream.Quality> SUPPORTED_QUALITIES =
            Collections.unmodifiableSet(EnumSet.allOf(Stream.Quality.class));

    public static final int MESSAGE_PREPARED = 1;
    public static final int MESSAGE_PLAYING = 2;
    public static final int MESSAGE_PAUSED = 3;
    public static final int MESSAGE_STOPPED = 4;
    public static final int MESSAGE_PROGRESS = 5;
    public static final int MESSAGE_BUFFERING_START = 6;
    public static final int MESSAGE_BUFFERING_END = 7;
    public static final int MESSAGE_ENDED = 8;
    public static final int MESSAGE_ERROR = 9;
    public static final int MESSAGE_SEEK = 10;
    public static final int MESSAGE_REFRESH_QUALITY = 12;
    public static final int MESSAGE_HD_TOO_SLOW = 13;

    /**
     * One progress message per second while playing, through the TICK chain.
     */
    static final int PROGRESS_INTERVAL_MILLIS = 1000;
    /**
     * Ten seconds of buffering on an HD stream before 13 is reported, unless buffering ends first.
     */
    static final int HD_TOO_SLOW_MILLIS = 10000;

    /**
     * Codes for internalHandler only; they never reach listeners and are handled in handleMessage.
     */
    private static final int TICK = 100;
    private static final int CHECK_HD = 101;

    private final PlayerView playerView;
    private final VideoSurface surface;
    private final NetworkNotificationManager networkNotifications;
    private final Handler internalHandler;
    /**
     * Copy-on-write, so send() iterates a snapshot and a handler added meanwhile does not disturb
     * it; the same handler added twice gets every message twice.
     */
    private final List<Handler> listeners = new CopyOnWriteArrayList<Handler>();

    /**
     * Null until setNetworkStatus; onInfo then treats the network as not known to be slow.
     */
    private NetworkStatus networkStatus;
    private boolean highQualityPreferred;

    private MediaPlayer mediaPlayer;
    private Stream stream;
    private boolean preparing;
    private boolean prepared;
    private boolean playing;
    /**
     * Set by open, and by start before preparation ends; cleared by pause, so pausing during
     * preparation keeps the stream paused once ready.
     */
    private boolean startWhenPrepared;
    /**
     * Position to seek to once prepared; 0 means start at the beginning.
     */
    private int startPosition;
    /**
     * Offline streams start at 100 and network streams at 0 until MediaPlayer reports buffering.
     */
    private int bufferedPercent;

    /**
     * @param settings the quality and caption settings to start with
     * @param networkNotifications tells the player when the network changes
     */
    public PlayerController(PlayerView playerView, AppSettings settings,
                            NetworkNotificationManager networkNotifications) {
        this.playerView = Preconditions.checkNotNull(playerView, "playerView cannot be null");
        this.networkNotifications = Preconditions.checkNotNull(networkNotifications,
                "networkNotifications cannot be null");
        // Taken from the view once and shared by every stream opened later.
        this.surface = playerView.getVideoSurface();
        this.internalHandler = new Handler(Looper.getMainLooper(), this);
        setQualitySetting(settings.getQualitySetting());
        setCaptionSetting(settings.getCaptionSetting());
        // Registered here and removed in release, so onNetworkChanged reaches the player for its
        // whole life.
        networkNotifications.addListener(this);
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Where screens add their own controls over the video: the player view.
     */
    public PlayerView getControlsContainer() {
        return playerView;
    }

    public void setNetworkStatus(NetworkStatus networkStatus) {
        this.networkStatus = networkStatus;
    }

    /**
     * The user's "default_hq" setting: while high quality is preferred, a slow HD stream is not
     * reported as too slow.
     */
    public void setQualitySetting(boolean highQualityPreferred) {
        this.highQualityPreferred = highQualityPreferred;
    }

    /**
     * The user's subtitle size level, for the subtitle overlays on the player view.
     */
    public void setCaptionSetting(int subtitleSizeLevel) {
        playerView.setSubtitleSizeLevel(subtitleSizeLevel);
    }

    /**
     * Adds a handler that gets the player's messages from now on.
     */
    public void addListener(Handler listener) {
        listeners.add(Preconditions.checkNotNull(listener, "listener cannot be null"));
    }

    /**
     * The screen's handler: it gets the player's messages from now on, besides those added before.
     */
    public void setHandler(Handler handler) {
        addListener(handler);
    }

    /**
     * The app's playback monitor, a handler of the player's messages like any other.
     */
    public void setPlaybackMonitor(Handler monitor) {
        addListener(monitor);
    }

    /**
     * The stream qualities this player can play.
     */
    public Set<Stream.Quality> getCapabilities() {
        return SUPPORTED_QUALITIES;
    }

    /**
     * Plays a completed prefetch from its file, and records that local playback; else picks
     * streams up to 1080p, and up to medium quality while high quality is off. Needs the network
     * status set.
     */
    @Override
    public StreamSelector getStreamSelector() {
        // A new resolver is built on each call with the network status of that moment, capped at
        // HD_1080 with MEDIUM as the low ceiling.
        final StreamSelector network = new DefaultStreamResolver(networkStatus, Stream.Quality.HD_1080,
                Util.getDeviceInfo(playerView.getContext()), Stream.Quality.MEDIUM);
        final YouTubeApplication app = (YouTubeApplication) playerView.getContext().getApplicationContext();
        return new StreamSelector() {
            public StreamSelection selectStream(Video video, Set qualities) throws MissingStreamException {
                // A completed prefetch wins over any network stream, whatever qualities the player
                // supports.
                StreamSelection local = app.getPrefetchCache().getCompletedStream(video.id);
                if (local == null) {
                    return network.selectStream(video, qualities);
                }
                // The time of this local playback is stored in the app's preferences under
                // prefetch_last_local_playback_time.
                app.getPreferences().edit().putLong("prefetch_last_local_playback_time", System.currentTimeMillis()).apply();
                return local;
            }

            public Stream.Quality selectQuality(Set qualities, boolean highQuality) {
                // Quality choice always goes to the network resolver, even for prefetched videos.
                return network.selectQuality(qualities, highQuality);
            }
        };
    }

    public void play(Stream stream) {
        open(stream, 0);
    }

    /**
     * Plays the stream from the given position in ms.
     */
    public void playFrom(Stream stream, int positionMillis) {
        open(stream, positionMillis);
    }

    /**
     * Plays a live stream, which has no position to start from.
     */
    public void playLive(Stream stream) {
        open(stream, 0);
    }

    /**
     * Starts or resumes; an ended stream starts again from its beginning. While the stream is
     * still being prepared, it starts once it is ready.
     */
    public void start() {
        if (prepared) {
            // mediaPlayer is set whenever prepared is true; open, onPrepared and closeStream keep
            // the two in step.
            mediaPlayer.start();
            playing = true;
            send(MESSAGE_PLAYING, 0, 0, null);
            // Removing first keeps a single tick chain; the immediate TICK sends progress at once
            // and reposts itself every second.
            internalHandler.removeMessages(TICK);
            internalHandler.sendEmptyMessage(TICK);
        } else if (stream != null) {
            // With no stream open this does nothing.
            startWhenPrepared = true;
        }
    }

    public void pause() {
        // Cleared even when not prepared, so a pause during preparation cancels the automatic
        // start.
        startWhenPrepared = false;
        if (prepared && playing) {
            mediaPlayer.pause();
            playing = false;
            internalHandler.removeMessages(TICK);
            send(MESSAGE_PAUSED, 0, 0, null);
        }
    }

    /**
     * The screen went to the background: playback pauses.
     */
    public void onPause() {
        pause();
    }

    /**
     * Stops and lets the stream go; reports 4 if a stream was open.
     */
    public void stop() {
        // Captured before closeStream, which nulls stream; stopping with nothing open sends no
        // message.
        boolean open = stream != null;
        closeStream();
        if (open) {
            send(MESSAGE_STOPPED, 0, 0, null);
        }
    }

    /**
     * Lets the stream go without reporting anything.
     */
    public void reset() {
        closeStream();
    }

    public void seekTo(int positionMillis) {
        if (prepared) {
            mediaPlayer.seekTo(positionMillis);
            send(MESSAGE_SEEK, positionMillis, 0, null);
            // Progress is sent right away so listeners see the new position without waiting for
            // the next tick.
            sendProgress();
        } else {
            // Before preparation the last seek wins: playFrom at 30000 and then seekTo(5000)
            // starts at 5000.
            startPosition = positionMillis;
        }
    }

    public boolean isPlaying() {
        return prepared && playing;
    }

    /**
     * The position in ms; before the stream is ready, the position it will start from.
     */
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : startPosition;
    }

    /**
     * The duration in ms, 0 until the stream is ready or when it has none (live).
     */
    public int getDuration() {
        // MediaPlayer may report a negative duration when it has none; for example -1 becomes 0.
        return prepared ? Math.max(0, mediaPlayer.getDuration()) : 0;
    }

    /**
     * Frees the media player and the surface; the player cannot be used afterwards.
     */
    public void release() {
        closeStream();
        networkNotifications.removeListener(this);
        surface.release();
        // Clears every TICK and CHECK_HD left on the internal handler; listeners stay registered.
        internalHandler.removeCallbacksAndMessages(null);
    }

    private void open(Stream newStream, int positionMillis) {
        Preconditions.checkNotNull(newStream, "stream cannot be null");
        // The old player is released first, so its late callbacks fail the mp == mediaPlayer
        // checks.
        closeStream();
        stream = newStream;
        startPosition = positionMillis;
        // Every opened stream plays once prepared unless pause is called before then.
        startWhenPrepared = true;
        bufferedPercent = newStream.isOffline ? 100 : 0;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            mediaPlayer.setDataSource(newStream.uri.toString());
            // Attached to the surface before prepareAsync, and detached again in closeStream.
            surface.setMediaPlayer(mediaPlayer);
            mediaPlayer.prepareAsync();
            // Set only after prepareAsync returns, so a throw leaves it false.
            preparing = true;
        } catch (Exception e) {
            L.error("Cannot open stream " + newStream.uri, e);
            // A bad data source closes everything and reports 9 with MEDIA_ERROR_UNKNOWN and the
            // exception as obj; no stream stays open.
            closeStream();
            send(MESSAGE_ERROR, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, e);
        }
    }

    private void closeStream() {
        internalHandler.removeMessages(TICK);
        internalHandler.removeMessages(CHECK_HD);
        if (mediaPlayer != null) {
            // Detached from the surface before release, so the surface is not left holding a
            // released player.
            surface.setMediaPlayer(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stream = null;
        preparing = false;
        prepared = false;
        playing = false;
        startWhenPrepared = false;
        // Resetting startPosition makes getCurrentPosition report 0 once nothing is open.
        startPosition = 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        preparing = false;
        prepared = true;
        // prepared is already true, so the duration comes from the player.
        send(MESSAGE_PREPARED, getDuration(), 0, null);
        // The stored start is applied before starting and then cleared; playFrom(s, 30000) seeks
        // to 30000 and plays from there.
        if (startPosition > 0) {
            mediaPlayer.seekTo(startPosition);
            startPosition = 0;
        }
        if (startWhenPrepared) {
            startWhenPrepared = false;
            start();
        } else {
            // Not starting, so one progress message gives listeners the position and duration
            // while paused.
            sendProgress();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        // prepared stays true, so start() can play again and getDuration still reads the player.
        playing = false;
        internalHandler.removeMessages(TICK);
        internalHandler.removeMessages(CHECK_HD);
        // A last progress message carries the final position before 8.
        sendProgress();
        send(MESSAGE_ENDED, 0, 0, null);
    }

    /**
     * The stream cannot go on: reported as 9, and onCompletion is not called.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) {
            // Returning true for a replaced player as well keeps it from reaching onCompletion.
            return true;
        }
        L.warn("Playback error [what=" + what + ", extra=" + extra + "]");
        playing = false;
        // The player and stream are kept but no longer prepared; start() then only sets
        // startWhenPrepared, and stop or reset frees the player.
        prepared = false;
        preparing = false;
        internalHandler.removeMessages(TICK);
        internalHandler.removeMessages(CHECK_HD);
        send(MESSAGE_ERROR, what, extra, null);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) {
            return false;
        }
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                send(MESSAGE_BUFFERING_START, 0, 0, null);
                // Only HD streams, and only while the user does not prefer high quality, are
                // watched for being too slow.
                if (stream != null && stream.isHD() && !highQualityPreferred) {
                    // A known slow network reports 13 at once; a fast or unknown one waits
                    // HD_TOO_SLOW_MILLIS. Example: buffering that ends after 4 seconds cancels the
                    // check, while one still running at 10 seconds reports 13.
                    if (networkStatus != null && !networkStatus.isFastNetwork()) {
                        send(MESSAGE_HD_TOO_SLOW, 0, 0, null);
                    } else {
                        internalHandler.sendEmptyMessageDelayed(CHECK_HD, HD_TOO_SLOW_MILLIS);
                    }
                }
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                internalHandler.removeMessages(CHECK_HD);
                send(MESSAGE_BUFFERING_END, 0, 0, null);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp == mediaPlayer) {
            // Kept for the next progress message, where it goes out as arg2.
            bufferedPercent = percent;
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mp == mediaPlayer) {
            // The surface gets the picture size before listeners are told to refresh quality.
            surface.setDimensions(width, height);
            send(MESSAGE_REFRESH_QUALITY, 0, 0, null);
        }
    }

    @Override
    public void onNetworkChanged() {
        // Nothing is reported while no stream is open.
        if (stream != null) {
            send(MESSAGE_REFRESH_QUALITY, 0, 0, null);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case TICK:
                // The chain stops itself once playback is paused, ended or failed, because nothing
                // is reposted then.
                if (isPlaying()) {
                    sendProgress();
                    internalHandler.sendEmptyMessageDelayed(TICK, PROGRESS_INTERVAL_MILLIS);
                }
                return true;
            case CHECK_HD:
                // Reached only if buffering did not end and the stream was not closed within
                // HD_TOO_SLOW_MILLIS.
                send(MESSAGE_HD_TOO_SLOW, 0, 0, null);
                return true;
            default:
                return false;
        }
    }

    private void sendProgress() {
        if (prepared) {
            // arg1 and arg2 hold the position and buffered percent, so the duration rides in obj
            // as an Integer.
            send(MESSAGE_PROGRESS, mediaPlayer.getCurrentPosition(), bufferedPercent, Integer.valueOf(getDuration()));
        }
    }

    private void send(int what, int arg1, int arg2, Object obj) {
        for (Handler listener : listeners) {
            // Each handler gets its own Message, since one Message object cannot be queued on two
            // handlers.
            listener.sendMessage(Message.obtain(listener, what, arg1, arg2, obj));
        }
    }
}
