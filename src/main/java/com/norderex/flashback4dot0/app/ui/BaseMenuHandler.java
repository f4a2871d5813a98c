/*
 * Shared options-menu logic for activities. It inflates one common menu and maps each item id to a
 * navigation call, an analytics event, or a help or feedback URI. The Navigator and help topic are
 * given by the subclass, and analytics comes from the application object.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.utils.FeedbackUtils;
import com.norderex.flashback4dot0.core.utils.HelpUtils;

public abstract class BaseMenuHandler {
    protected final Activity activity;
    protected final Analytics analytics;
    private final Navigator navigator;
    private final String helpTopic;

    public BaseMenuHandler(Activity activity, Navigator navigator, String helpTopic) {
        this.activity = activity;
        this.navigator = navigator;
        // The activity's application must be a YouTubeApplication; any other application class
        // fails this cast at construction.
        this.analytics = ((YouTubeApplication) activity.getApplication()).getAnalytics();
        this.helpTopic = helpTopic;
    }

    /**
     * Every screen inflates the same R.menu.menu. Returning true lets Android show the menu.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        this.activity.getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * This method is final so subclasses cannot change the routing. It returns true for each
     * recognised item id and false for anything else, so the caller can fall back to other
     * handling.
     */
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_home:
                this.navigator.goToHome();
                return true;
            case R.id.menu_browse:
                this.navigator.goToLive();
                return true;
            case R.id.menu_my_channel:
                this.navigator.goToMyUploads();
                return true;
            case R.id.menu_upload:
                this.analytics.trackEvent("UploadFromMenu", this.activity.getClass().getSimpleName());
                HelpUtils.startUpload(this.activity);
                return true;
            // Search only records an analytics event here and starts no navigation.
            case R.id.menu_search:
                this.analytics.trackEvent("Search", this.activity.getClass().getSimpleName());
                return true;
            case R.id.menu_settings:
                this.navigator.goToSettings();
                return true;
            case R.id.menu_feedback:
                // uri is declared in this case, but it shares the switch block's scope, so the
                // help case below reuses it. With a network available, managed dialog 1009 is
                // shown; otherwise the feedback URI, formatted with the app version name, is
                // opened.
                String uri;
                if (FeedbackUtils.isNetworkAvailable(this.activity)) {
                    this.activity.showDialog(1009);
                } else {
                    uri = HelpUtils.getUriWithVersion(this.activity, ((YouTubeApplication) this.activity.getApplication()).getVersionName(), R.string.uri_feedback);
                    HelpUtils.openUri(this.activity, Uri.parse(uri));
                }
                return true;
            case R.id.menu_help:
                // A non-null helpTopic selects the contextual help URI built from that topic; a
                // null topic falls back to the general help URI.
                uri = this.helpTopic != null ? HelpUtils.formatUri(this.activity, R.string.uri_contextual_help, this.helpTopic) : HelpUtils.getUri(this.activity, R.string.uri_help);
                HelpUtils.openUri(this.activity, Uri.parse(uri));
                return true;
            default:
                return false;
        }
    }
}
