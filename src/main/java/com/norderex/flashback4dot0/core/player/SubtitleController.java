/*
 * Manages subtitles for one video at a time: loadVideo picks a language from the video's defaults,
 * the saved preference or the device locale, then requests the video's track list through
 * SubtitleTrackLoader, which in turn loads one track's subtitle back into onResult. Player
 * progress messages then look up the text for the current position and draw it on the overlay.
 * Activation and the loaded subtitle are reported to the SubtitleListener, and a preference
 * listener keeps the overlay font size in sync; release() unregisters it.
 */
package com.norderex.flashback4dot0.core.player;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.gdata.SubtitleTrackSource;
import com.norderex.flashback4dot0.core.model.Subtitle;
import com.norderex.flashback4dot0.core.model.SubtitleTrack;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.utils.Util;

import java.util.Locale;

public final class SubtitleController
        implements SharedPreferences.OnSharedPreferenceChangeListener, Callback {
    private final Activity activity;
    /**
     * Wrapper around this object built with the activity; track loads report through it, so their
     * results reach onResult and onError.
     */
    final MainThreadCallback callback;
    private final SharedPreferences preferences;
    final SubtitleTrackSource subtitleLoader;
    private final SubtitleOverlay overlay;
    private final SubtitleListener listener;
    private Subtitle subtitle;
    /**
     * True once captions are offered for the current video; activate and deactivate only call the
     * listener when this actually changes.
     */
    private boolean subtitlesActive;
    private String videoId;

    public SubtitleController(Activity activity, SharedPreferences preferences, SubtitleOverlay overlay,
                              SubtitleListener listener, SubtitleTrackSource subtitleLoader) {
        this.activity = Preconditions.checkNotNull(activity);
        this.preferences = Preconditions.checkNotNull(preferences);
        this.subtitleLoader = Preconditions.checkNotNull(subtitleLoader);
        this.overlay = Preconditions.checkNotNull(overlay);
        this.listener = Preconditions.checkNotNull(listener);
        callback = MainThreadCallback.create(activity, this);
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Clears any loaded subtitle before reporting deactivation, so the listener sees
     * onSubtitleCleared before onDeactivated.
     */
    private void deactivate() {
        if (subtitlesActive) {
            if (subtitle != null) {
                listener.onSubtitleCleared();
                subtitle = null;
            }
            subtitlesActive = false;
            listener.onDeactivated();
        }
    }

    /**
     * Package-visible because SubtitleTrackLoader calls it once the track list arrives.
     */
    final void activate() {
        if (!subtitlesActive) {
            subtitlesActive = true;
            listener.onActivated();
        }
    }

    public final void loadVideo(Video video) {
        Preconditions.checkNotNull(video, "video cannot be null");
        String videoId = video.id;
        Uri captionTracksUri = video.captionTracksUri;
        boolean showSubtitlesByDefault = video.showSubtitlesByDefault;
        boolean showSubtitlesAlways = video.showSubtitlesAlways;
        String defaultSubtitleLanguageCode = video.getDefaultSubtitleLanguageCode();
        this.videoId = Preconditions.checkNotEmpty(videoId, "videoId cannot be empty");
        // If the video shows subtitles by default, its own code wins, then the saved code, then
        // the locale language; otherwise only the saved code counts, and a null or empty one means
        // no automatic load. Example: default on, video code empty, saved "fr" gives "fr".
        String languageCode = preferences.getString("subtitles_language_code", null);
        if (showSubtitlesByDefault) {
            if (TextUtils.isEmpty(defaultSubtitleLanguageCode)) {
                defaultSubtitleLanguageCode = TextUtils.isEmpty(languageCode) ? Locale.getDefault().getLanguage()
                        : languageCode;
            }
        } else {
            defaultSubtitleLanguageCode = languageCode;
        }
        // Resets the previous video's subtitle state before deciding anything for this one.
        deactivate();
        // Without a caption-tracks URI the video stays deactivated and no tracks are fetched.
        if (captionTracksUri != null) {
            overlay.setFontSizeLevel(getFontSizeLevel());
            if (!TextUtils.isEmpty(defaultSubtitleLanguageCode)) {
                String message = new StringBuilder("initializing to ").append(defaultSubtitleLanguageCode).toString();
                L.debug();
                // The track list is requested by video id; SubtitleTrackLoader then decides on
                // activation and loads a matching track.
                subtitleLoader.load(videoId, MainThreadCallback.create(activity,
                        new SubtitleTrackLoader(this, showSubtitlesAlways, defaultSubtitleLanguageCode)));
            } else {
                // No language to load, but captions are still offered so the user can pick a track
                // by hand.
                activate();
            }
        }
    }

    public final void release() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * A failed subtitle load turns captions off for this video as a whole.
     */
    @Override
    public final void onError(Object request, Exception exception) {
        L.error("error retrieving subtitle", exception);
        deactivate();
    }

    /**
     * Returns true for the messages it handles: progress draws the text at position arg1, or
     * clears when nothing is loaded or no text covers that time; stop, end and error clear the
     * overlay. Any other message returns false to the caller.
     */
    public final boolean handleSubtitleMessage(Message message) {
        switch (message.what) {
            default:
                return false;
            case PlayerController.MESSAGE_PROGRESS:
                if (subtitle != null) {
                    CharSequence text = subtitle.getTextAt(message.arg1);
                    if (text != null) {
                        overlay.setSubtitle(text);
                    } else {
                        overlay.clear();
                    }
                } else {
                    overlay.clear();
                }
                return true;
            case PlayerController.MESSAGE_STOPPED:
            case PlayerController.MESSAGE_ENDED:
            case PlayerController.MESSAGE_ERROR:
                overlay.clear();
                return true;
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String key) {
        if ("subtitles_size".equals(key)) {
            overlay.setFontSizeLevel(getFontSizeLevel());
        }
    }

    /**
     * Parses the stored size (default "2") into a level. Values above 4 are remapped (12 to 1, 25
     * to 3, 35 to 4, anything else to 2) and written back; values of 4 or less, zero and negatives
     * included, are returned as stored. A non-numeric value throws NumberFormatException.
     */
    private int getFontSizeLevel() {
        int level = Integer.parseInt(preferences.getString("subtitles_size", String.valueOf(2)));
        if (level > 4) {
            switch (level) {
                default:
                    level = 2;
                    break;
                case 25:
                    level = 3;
                    break;
                case 12:
                    level = 1;
                    break;
                case 35:
                    level = 4;
                    break;
            }
            // This write can fire onSharedPreferenceChanged for the same key, which re-reads the
            // now small value and writes nothing further.
            Util.apply(preferences.edit().putString("subtitles_size", String.valueOf(level)));
        }
        return level;
    }

    /**
     * Replaces any previous subtitle; the new text appears from the next progress message.
     */
    @Override
    public final void onResult(Object request, Object result) {
        this.subtitle = (Subtitle) result;
        listener.onSubtitleLoaded();
    }

    /**
     * An empty language code means captions off: the subtitle is dropped and the saved language
     * removed, so later videos do not load one on their own. Otherwise the track is requested and
     * its code saved as the preferred language.
     */
    public final void selectTrack(SubtitleTrack subtitletrack) {
        if (TextUtils.isEmpty(subtitletrack.languageCode)) {
            subtitle = null;
            Util.apply(preferences.edit().remove("subtitles_language_code"));
            listener.onSubtitleCleared();
        } else {
            String message = new StringBuilder("requesting subtitle ").append(subtitletrack).toString();
            L.debug();
            // Uses the videoId stored by the last loadVideo, so loadVideo must run before a track
            // is selected.
            subtitleLoader.load(
                    new SubtitleTrack(subtitletrack, videoId), callback);
            Util.apply(preferences.edit().putString("subtitles_language_code", subtitletrack.languageCode));
        }
    }
}
