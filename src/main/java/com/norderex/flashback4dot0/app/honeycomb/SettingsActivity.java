/*
 * Shows the main settings from a resource or, when launched with EXTRA_SHOW_FRAGMENT, lets
 * PreferenceActivity show only the prefetch fragment. Both screens store into the same named
 * shared preferences. The main screen's prefetch entry opens the fragment through the intent built
 * by createIntent.
 */
package com.norderex.flashback4dot0.app.honeycomb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.norderex.flashback4dot0.R;

/**
 * The app's settings: playback quality, subtitles, auto-upload, and the prefetch settings, which
 * open on their own from the prefetch notification.
 */
public class SettingsActivity extends PreferenceActivity {

    /**
     * Name of the shared preferences file that both screens read and write.
     */
    private static final String PREFERENCES = "youtube";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the extra set, PreferenceActivity shows the named fragment, which loads its own
        // preferences, so the main list is skipped.
        if (getIntent().getStringExtra(EXTRA_SHOW_FRAGMENT) == null) {
            getPreferenceManager().setSharedPreferencesName(PREFERENCES);
            addPreferencesFromResource(R.xml.settings);
            // R.xml.settings must contain a preference keyed prefetch; without one, findPreference
            // returns null and this line throws.
            findPreference("prefetch").setIntent(PrefetchPrefsFragment.createIntent(this));
        }
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only the prefetch fragment may be launched through the fragment extra; any other name is
        // refused.
        return PrefetchPrefsFragment.class.getName().equals(fragmentName);
    }

    /**
     * Which videos are fetched ahead, to be watched without waiting.
     */
    public static class PrefetchPrefsFragment extends PreferenceFragment {

        public static Intent createIntent(Context context) {
            // EXTRA_NO_HEADERS hides the headers list, so the fragment fills the screen.
            return new Intent(context, SettingsActivity.class)
                    .putExtra(EXTRA_SHOW_FRAGMENT, PrefetchPrefsFragment.class.getName())
                    .putExtra(EXTRA_NO_HEADERS, true);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Set before addPreferencesFromResource, so the preferences bind to the shared file
            // instead of the default one.
            getPreferenceManager().setSharedPreferencesName(PREFERENCES);
            addPreferencesFromResource(R.xml.prefetch_settings);
        }
    }
}
