/*
 * Inflates the controls layout and keeps every control's visibility, icon, label and enabled flag
 * in step with a few fields: the playback State, the Style, whether the controls are shown, and
 * flags set by the player. Every setter changes its field and then calls update(), which
 * recomputes all views from those fields, so the views hold no state of their own. Clicks and
 * seeks become ControllerListener calls. A main-looper Handler runs hideRunnable to hide the
 * controls while playing, and all calls must come from the main thread since views are touched
 * directly.
 */
package com.norderex.flashback4dot0.core.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.model.SubtitleTrack;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.utils.SubtitleDialogs;

import java.util.List;

/**
 * The player's controls as plain Android views (layout player_controller_overlay). A tap on the
 * video shows or hides them; while playing they hide again by themselves after a few seconds.
 */
public final class DefaultControllerOverlay implements ControllerOverlay, View.OnClickListener, SeekListener {

    /**
     * Counted from when the controls were shown, or from the last play/pause, quality or seek
     * action while playing; then hideRunnable hides them.
     */
    private static final int HIDE_DELAY_MILLIS = 3000;

    /**
     * Decides which of the loading view, error view and play/pause icon are shown; ERROR also
     * forces the controls visible in update().
     */
    private enum State {
        LOADING,
        PLAYING,
        PAUSED,
        ENDED,
        ERROR
    }

    private final Context context;
    private final Analytics analytics;
    private final View view;
    private final View controls;
    private final ImageButton playPauseButton;
    private final ImageButton nextButton;
    private final ImageButton previousButton;
    private final Button hqButton;
    private final Button ccButton;
    private final Button fullscreenButton;
    private final View loadingView;
    private final View errorView;
    private final TextView errorMessage;
    private final Button retryButton;
    private final View timeBar;
    private final SeekBarController seekBar;
    private final Handler handler;
    private final Runnable hideRunnable;

    /**
     * May be null; button clicks and seeks are then ignored, but taps on the video still toggle
     * the controls.
     */
    private ControllerListener listener;
    private Style style = Style.YOUTUBE;
    /**
     * Starts as LOADING, so the loading view shows and the play/pause button stays invisible until
     * a setter changes it.
     */
    private State state = State.LOADING;
    /**
     * What the user asked for by tapping; update() shows the controls when this is true or when
     * the state is ERROR.
     */
    private boolean controlsShown;
    /**
     * Cleared only by disableControls; while false, the buttons and progress bar are disabled and
     * seekTo does nothing.
     */
    private boolean controlsEnabled = true;
    private boolean hasNext;
    private boolean hasPrevious;
    private boolean hq;
    private boolean hqIsHD;
    private boolean supportsQualityToggle;
    private boolean hasCc;
    private boolean ccEnabled;
    private boolean fullscreen;
    /**
     * Together with showFullscreen and showFullscreenInPortrait this decides the fullscreen
     * button's visibility in update().
     */
    private boolean portrait;
    private boolean showFullscreen = true;
    private boolean showFullscreenInPortrait = true;

    public DefaultControllerOverlay(Context context, Analytics analytics) {
        this.context = Preconditions.checkNotNull(context, "context cannot be null");
        this.analytics = Preconditions.checkNotNull(analytics, "analytics cannot be null");
        // Inflated with no parent, so the root's own layout params are dropped; they are set just
        // below to fill a RelativeLayout parent.
        view = LayoutInflater.from(context).inflate(R.layout.player_controller_overlay, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        controls = view.findViewById(R.id.player_controls);
        playPauseButton = (ImageButton) view.findViewById(R.id.player_play_pause);
        nextButton = (ImageButton) view.findViewById(R.id.player_next);
        previousButton = (ImageButton) view.findViewById(R.id.player_previous);
        hqButton = (Button) view.findViewById(R.id.player_hq);
        ccButton = (Button) view.findViewById(R.id.player_cc);
        fullscreenButton = (Button) view.findViewById(R.id.player_fullscreen);
        loadingView = view.findViewById(R.id.player_loading);
        errorView = view.findViewById(R.id.player_error);
        errorMessage = (TextView) view.findViewById(R.id.player_error_message);
        retryButton = (Button) view.findViewById(R.id.player_retry);
        timeBar = view.findViewById(R.id.player_time_bar);
        // The seek bar controller reports user seeks back to this overlay's seekTo, as its
        // SeekListener.
        seekBar = new SeekBarController(timeBar);
        seekBar.setSeekListener(this);

        // Both the root and the controls container take clicks, so a tap anywhere that no button
        // takes toggles the controls in onClick.
        view.setOnClickListener(this);
        controls.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        hqButton.setOnClickListener(this);
        ccButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        // Bound to the main looper so hideRunnable runs on the UI thread, where hide() may change
        // views.
        handler = new Handler(Looper.getMainLooper());
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };
        // Brings every view in line with the starting fields: controls hidden, loading view shown.
        update();
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * The time bar, shared with the ad overlay so an ad's progress shows in the same place.
     */
    public View getTimeBar() {
        return timeBar;
    }

    @Override
    public void setListener(ControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setStyle(Style style) {
        // AD hides next, previous, quality, subtitle and fullscreen buttons and blocks seeking;
        // LIVE hides the time bar and the quality button.
        this.style = Preconditions.checkNotNull(style);
        update();
    }

    /**
     * Shows the controls; while playing they hide again after a few seconds.
     */
    public void showControls() {
        setControlsShown(true);
    }

    @Override
    public void hide() {
        setControlsShown(false);
    }

    @Override
    public void setLoading() {
        state = State.LOADING;
        update();
    }

    @Override
    public void setPlaying() {
        state = State.PLAYING;
        update();
        // Posts a hide only if the controls are already shown; otherwise they stay hidden until a
        // tap.
        scheduleHide();
    }

    @Override
    public void setPaused() {
        // Neither shows the controls nor cancels a hide already posted while playing; showPaused
        // does both by going through setControlsShown.
        state = State.PAUSED;
        update();
    }

    @Override
    public void setEnded() {
        state = State.ENDED;
        // Shown controls stay up after this, since scheduleHide posts nothing outside PLAYING.
        setControlsShown(true);
    }

    @Override
    public void showPaused() {
        state = State.PAUSED;
        setControlsShown(true);
    }

    @Override
    public void showEnded() {
        state = State.ENDED;
        setControlsShown(true);
    }

    @Override
    public void showError(String message, boolean allowRetry) {
        state = State.ERROR;
        // Message and retry visibility are set before setControlsShown so the update it runs shows
        // the finished error view.
        errorMessage.setText(message);
        retryButton.setVisibility(allowRetry ? View.VISIBLE : View.GONE);
        setControlsShown(true);
    }

    @Override
    public void disableControls() {
        // Buttons stay visible but are disabled, and the progress bar is disabled too.
        controlsEnabled = false;
        update();
    }

    @Override
    public void setTimes(int position, int duration, int bufferedPercent) {
        // Goes straight to the seek bar controller; the overlay keeps no copy of the times.
        seekBar.updateProgress(position, duration, bufferedPercent);
    }

    @Override
    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
        update();
    }

    @Override
    public void setHasPrevious(boolean hasPrevious) {
        this.hasPrevious = hasPrevious;
        update();
    }

    @Override
    public void setHQ(boolean hq) {
        this.hq = hq;
        update();
    }

    @Override
    public void setHQisHD(boolean hd) {
        this.hqIsHD = hd;
        update();
    }

    @Override
    public void setSupportsQualityToggle(boolean supportsQualityToggle) {
        this.supportsQualityToggle = supportsQualityToggle;
        update();
    }

    @Override
    public void refreshQuality() {
        update();
    }

    @Override
    public void setHasCc(boolean hasCc) {
        this.hasCc = hasCc;
        update();
    }

    @Override
    public void setCcEnabled(boolean ccEnabled) {
        this.ccEnabled = ccEnabled;
        update();
    }

    /**
     * Lets the user pick one of the tracks; the pick goes to the listener's
     * onSubtitleTrackSelected.
     */
    @Override
    public void showSubtitleTracks(final List<SubtitleTrack> tracks) {
        SubtitleDialogs.showSubtitleChoice((Activity) context, tracks, listener);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        update();
    }

    @Override
    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
        update();
    }

    @Override
    public void setShowFullscreen(boolean showFullscreen) {
        this.showFullscreen = showFullscreen;
        update();
    }

    /**
     * Whether the fullscreen button is offered in portrait too.
     */
    public void setShowFullscreenInPortrait(boolean showFullscreenInPortrait) {
        this.showFullscreenInPortrait = showFullscreenInPortrait;
        update();
    }

    /**
     * A time bar over the video gets a see-through background; otherwise it is opaque.
     */
    public void setTimeBarIsOverlay(boolean overlay) {
        timeBar.setBackgroundResource(overlay ? R.color.player_time_bar_overlay : R.color.player_time_bar);
    }

    @Override
    public void onClick(View v) {
        // A tap on the background or the empty control area flips the controls, whether or not a
        // listener is set.
        if (v == view || v == controls) {
            setControlsShown(!controlsShown);
            return;
        }
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.player_play_pause) {
            // ENDED asks for a fresh play and PLAYING for a pause; PAUSED, and any other state,
            // asks the listener to toggle. For example, a press after the video ended calls
            // onPlay, not onPlayPauseToggled.
            if (state == State.ENDED) {
                listener.onPlay();
            } else if (state == State.PLAYING) {
                listener.onPause();
            } else {
                listener.onPlayPauseToggled();
            }
            // Restarts the hide timer, so while playing the controls stay for another three
            // seconds after the press.
            scheduleHide();
        } else if (id == R.id.player_next) {
            listener.onNext();
        } else if (id == R.id.player_previous) {
            listener.onPrevious();
        } else if (id == R.id.player_hq) {
            listener.onToggleHQ();
            scheduleHide();
        } else if (id == R.id.player_cc) {
            listener.onSubtitlesRequested();
        } else if (id == R.id.player_fullscreen) {
            // The overlay flips its own flag and relabels the button before telling the listener
            // the new value; a later setFullscreen from the player overrides it.
            fullscreen = !fullscreen;
            analytics.trackAction(fullscreen ? "Fullscreen" : "ExitFullscreen");
            update();
            listener.onToggleFullscreen(fullscreen);
        } else if (id == R.id.player_retry) {
            listener.onRetry();
        }
    }

    @Override
    public void seekTo(int progress) {
        // Seeks are dropped without a listener, while controls are disabled, or during an ad, so
        // an ad's time bar cannot move playback.
        if (listener != null && controlsEnabled && style != Style.AD) {
            analytics.trackAction("Seek");
            listener.onSeekTo(progress);
            scheduleHide();
        }
    }

    private void setControlsShown(boolean shown) {
        // Any pending hide is dropped first so an older timer cannot hide controls just shown;
        // hiding cancels it as well.
        handler.removeCallbacks(hideRunnable);
        // Listeners hear only real changes: showing controls already shown just restarts the
        // timer, with no second onControlsShown.
        boolean changed = controlsShown != shown;
        controlsShown = shown;
        update();
        if (shown) {
            scheduleHide();
        }
        if (changed && listener != null) {
            if (shown) {
                listener.onControlsShown();
            } else {
                listener.onControlsHidden();
            }
        }
    }

    /**
     * Only playing controls hide by themselves; paused, ended and error states keep them up.
     */
    private void scheduleHide() {
        // Removing first keeps at most one hide pending; if the controls are hidden or the state
        // is not PLAYING, nothing is posted and the controls stay as they are.
        handler.removeCallbacks(hideRunnable);
        if (controlsShown && state == State.PLAYING) {
            handler.postDelayed(hideRunnable, HIDE_DELAY_MILLIS);
        }
    }

    private void update() {
        boolean ad = style == Style.AD;
        boolean live = style == Style.LIVE;
        // ERROR shows the controls even when the user hid them, so the error view and retry button
        // can be seen.
        boolean shown = controlsShown || state == State.ERROR;

        // INVISIBLE keeps the controls' space in the layout, unlike GONE.
        controls.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        loadingView.setVisibility(state == State.LOADING ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == State.ERROR ? View.VISIBLE : View.GONE);
        // LIVE has no time bar at all; otherwise it shows and hides with the controls.
        timeBar.setVisibility(shown && !live ? View.VISIBLE : View.GONE);
        // The progress bar inside the time bar is disabled for ads and after disableControls,
        // matching the guard in seekTo.
        timeBar.findViewById(R.id.progressbar).setEnabled(controlsEnabled && !ad);

        // Play/pause is hidden while loading or on error, and its icon is pause only while
        // PLAYING; PAUSED and ENDED both show play.
        playPauseButton.setVisibility(state == State.LOADING || state == State.ERROR ? View.INVISIBLE : View.VISIBLE);
        playPauseButton.setImageResource(state == State.PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playPauseButton.setEnabled(controlsEnabled);
        // Next and previous become INVISIBLE rather than GONE, so they keep their places in the
        // layout.
        nextButton.setVisibility(hasNext && !ad ? View.VISIBLE : View.INVISIBLE);
        nextButton.setEnabled(controlsEnabled);
        previousButton.setVisibility(hasPrevious && !ad ? View.VISIBLE : View.INVISIBLE);
        previousButton.setEnabled(controlsEnabled);

        hqButton.setVisibility(supportsQualityToggle && !ad && !live ? View.VISIBLE : View.GONE);
        // The label reads HD when the high quality stream is HD; the selected state marks whether
        // high quality is on.
        hqButton.setText(hqIsHD ? R.string.player_hd : R.string.player_hq);
        hqButton.setSelected(hq);
        ccButton.setVisibility(hasCc && !ad ? View.VISIBLE : View.GONE);
        ccButton.setSelected(ccEnabled);
        // Shown when allowed, not an ad, and either landscape or allowed in portrait. For example,
        // portrait with showFullscreenInPortrait false hides it, while landscape ignores that
        // flag.
        fullscreenButton.setVisibility(showFullscreen && !ad && (!portrait || showFullscreenInPortrait)
                ? View.VISIBLE : View.GONE);
        fullscreenButton.setText(fullscreen ? R.string.player_exit_fullscreen : R.string.player_fullscreen);
    }
}
