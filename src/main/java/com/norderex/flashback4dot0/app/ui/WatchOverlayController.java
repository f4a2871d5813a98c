/*
 * Keeps a small state machine around an optional RemoteControl. attachRemote shows the panel and
 * starts a one-second loop on handler; detachRemote and onPause stop the loop, and onResume
 * restarts it only while a remote is attached. Each tick runs refresh, which advances
 * remotePosition by the uptime elapsed since lastRefresh while the TV reports PLAYING, then
 * redraws the button. setVideo swaps the thumbnail independently of the remote. The activity must
 * forward onResume and onPause for the loop to run.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.remote.AtHomeRemoteControl;
import com.norderex.flashback4dot0.app.remote.RemoteControl;
import com.norderex.flashback4dot0.app.remote.RemoteControl.RemotePlayerState;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.gdata.SubtitleTrackSource;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.player.PlayerController;

/**
 * The panel over the player of the watch screen while a TV screen plays the video: it shows the
 * video's thumbnail, what the TV does and a play/pause button that drives the TV. Taking over
 * pauses the local player, and the position the TV plays at is counted here from the one handed
 * over, since the TV reports its state but not its position. Without a TV the panel is hidden.
 */
public final class WatchOverlayController implements View.OnClickListener {

    /**
     * How often the TV's state is read while the panel shows, in milliseconds.
     */
    private static final int REFRESH_MS = 1000;

    private final PlayerController player;
    private final Activity activity;
    private final ImageClient imageClient;
    private final SubtitleTrackSource subtitleTrackSource;
    private final Analytics analytics;
    /**
     * Created on the thread that builds the controller; refreshTask runs on that thread's looper.
     */
    private final Handler handler = new Handler();
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Reposts itself after each run, so the loop continues until removeCallbacks stops it.
            handler.postDelayed(this, REFRESH_MS);
        }
    };

    private final View view;
    private final ImageView thumbnailView;
    private final TextView statusView;
    private final ImageButton playPauseButton;

    private RemoteControl remoteControl;
    private Video video;
    /**
     * Gates startRefreshing: an attach while paused shows the panel and refreshes once but starts
     * no loop.
     */
    private boolean resumed;
    private boolean showFullscreenInPortrait;
    private int remotePosition;
    /**
     * Uptime in milliseconds at the last refresh; uptime does not advance in deep sleep, so sleep
     * time is not counted.
     */
    private long lastRefresh;

    public WatchOverlayController(PlayerController player, Activity activity, ImageClient imageClient,
            SubtitleTrackSource subtitleTrackSource, Analytics analytics) {
        this.player = player;
        this.activity = activity;
        this.imageClient = imageClient;
        this.subtitleTrackSource = subtitleTrackSource;
        this.analytics = analytics;

        view = activity.getLayoutInflater().inflate(R.layout.watch_overlay, null);
        thumbnailView = (ImageView) view.findViewById(R.id.remote_thumbnail);
        statusView = (TextView) view.findViewById(R.id.remote_status);
        playPauseButton = (ImageButton) view.findViewById(R.id.remote_play_pause);
        playPauseButton.setOnClickListener(this);
        // Stays hidden until attachRemote.
        view.setVisibility(View.GONE);
    }

    public View getView() {
        return view;
    }

    /**
     * The panel has no fullscreen button of its own, so the setting is only kept.
     */
    public void setShowFullscreenInPortrait(boolean show) {
        showFullscreenInPortrait = show;
    }

    public void setControlsEnabled(boolean enabled) {
        playPauseButton.setEnabled(enabled);
    }

    /**
     * The TV takes over at the local player's position, and the local player is paused.
     */
    public void attachRemote(RemoteControl remoteControl) {
        // Only the first attach seeds the position and pauses the player; attaching a different
        // remote while one is attached keeps the counted position and sends no playVideo.
        if (this.remoteControl == null) {
            remotePosition = player.getCurrentPosition();
            if (player.isPlaying()) {
                player.pause();
            }
            // Only an AtHomeRemoteControl is told which video to start and where; any other remote
            // is only attached.
            if (remoteControl instanceof AtHomeRemoteControl && video != null) {
                ((AtHomeRemoteControl) remoteControl).playVideo(video.id, remotePosition);
            }
        }
        this.remoteControl = remoteControl;
        statusView.setText(R.string.remote_playing_on_tv);
        view.setVisibility(View.VISIBLE);
        // Set before refresh so that the first refresh adds about zero; a stale value from an
        // earlier attach would otherwise add the whole gap to remotePosition.
        lastRefresh = SystemClock.uptimeMillis();
        refresh();
        startRefreshing();
    }

    public void detachRemote() {
        remoteControl = null;
        // remotePosition keeps its last value, so getRemotePosition still reports where the TV
        // was.
        handler.removeCallbacks(refreshTask);
        view.setVisibility(View.GONE);
    }

    public boolean isRemoteAttached() {
        return remoteControl != null;
    }

    /**
     * Playing, or about to play: buffering or showing an ad.
     */
    public boolean isRemotePlaying() {
        if (remoteControl == null) {
            return false;
        }
        RemotePlayerState state = remoteControl.getPlayerState();
        return state == RemotePlayerState.PLAYING || state == RemotePlayerState.BUFFERING
                || state == RemotePlayerState.ADVERTISEMENT;
    }

    /**
     * The position the TV plays at, in milliseconds.
     */
    public int getRemotePosition() {
        return remotePosition;
    }

    public void onResume() {
        resumed = true;
        startRefreshing();
    }

    public void onPause() {
        resumed = false;
        // Only the pending tick is removed; remoteControl stays, so onResume can restart the loop.
        handler.removeCallbacks(refreshTask);
    }

    /**
     * The id of the video shown, or null before one is set.
     */
    public String getVideoId() {
        return video == null ? null : video.id;
    }

    public void setVideo(Video video) {
        this.video = video;
        // Cleared first, so the old video's image never shows under the new one while its
        // thumbnail loads, or at all when it has none.
        thumbnailView.setImageBitmap(null);
        if (video.thumbnailUri != null) {
            final Video shown = video;
            imageClient.loadThumbnail(video.thumbnailUri, MainThreadCallback.create(activity, new Callback() {
                @Override
                public void onResult(Object request, Object result) {
                    // A thumbnail that arrives after the next video was set is dropped.
                    if (WatchOverlayController.this.video == shown) {
                        thumbnailView.setImageBitmap((Bitmap) result);
                    }
                }

                @Override
                public void onError(Object request, Exception e) {
                }
            }));
        }
    }

    /**
     * Shown in the panel, in place of what the TV does.
     */
    public void showError(String message) {
        statusView.setText(message);
    }

    @Override
    public void onClick(View v) {
        if (v == playPauseButton && remoteControl != null) {
            // BUFFERING and ADVERTISEMENT also lead to a pause, since isRemotePlaying counts them
            // as playing.
            if (isRemotePlaying()) {
                remoteControl.pause();
                analytics.trackEvent("RemotePause");
            } else {
                remoteControl.play();
                analytics.trackEvent("RemotePlay");
            }
            // Redraws the button at once from whatever state the remote now reports, instead of
            // waiting up to a second for the next tick.
            refresh();
        }
    }

    private void startRefreshing() {
        // Removing first keeps at most one pending tick, however often attach and resume call
        // this.
        handler.removeCallbacks(refreshTask);
        if (resumed && remoteControl != null) {
            handler.postDelayed(refreshTask, REFRESH_MS);
        }
    }

    /**
     * Counts the time the TV played since the last refresh and shows its state on the button.
     */
    void refresh() {
        long now = SystemClock.uptimeMillis();
        if (remoteControl != null && remoteControl.getPlayerState() == RemotePlayerState.PLAYING) {
            // Example: ticks at 10000 and 11000 ms of uptime while PLAYING add 1000; a tick in any
            // other state adds nothing but still moves lastRefresh, so that time is never counted
            // later.
            remotePosition += (int) (now - lastRefresh);
        }
        lastRefresh = now;
        playPauseButton.setImageResource(isRemotePlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
    }
}
