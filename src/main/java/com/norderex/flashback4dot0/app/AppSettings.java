/*
 * Thin wrapper over the app's SharedPreferences and its UserAuthorizer. Each getter reads one key
 * with a fixed default, so a value that was never set reads as the default.
 */
package com.norderex.flashback4dot0.app;

import android.content.SharedPreferences;

import com.norderex.flashback4dot0.core.async.UserAuthorizer;

/**
 * The account and settings of the app, as the screens read them.
 */
public final class AppSettings {

    private final SharedPreferences preferences;

    private final UserAuthorizer account;

    public AppSettings(SharedPreferences preferences, UserAuthorizer account) {
        this.preferences = preferences;
        this.account = account;
    }

    /**
     * The sign-in state of the user: who is signed in, and the way to sign in.
     */
    public UserAuthorizer getAccount() {
        return account;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Whether the Live category is offered: on unless the "live_enabled" setting turns it off.
     */
    public boolean isLiveEnabled() {
        return preferences.getBoolean("live_enabled", true);
    }

    /**
     * The "default_hq" setting: whether videos start in high quality.
     */
    public boolean getQualitySetting() {
        return preferences.getBoolean("default_hq", false);
    }

    /**
     * The "subtitles_size" setting: the subtitle size level, 0 (smallest) to 4 (largest), 2 by
     * default.
     */
    public int getCaptionSetting() {
        // The size is stored as a string; a stored value that is not a whole number makes parseInt
        // throw NumberFormatException.
        return Integer.parseInt(preferences.getString("subtitles_size", "2"));
    }

    public long getNotUsedNotificationIntervalMs() {
        // Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000. It is fixed and not
        // read from the settings.
        return 7L * 24 * 60 * 60 * 1000;
    }
}
