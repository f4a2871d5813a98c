/*
 * Hosts the screen-pairing view and passes it an optional video id and start position. These come
 * from extras set by createIntent, or from an ACTION_VIEW deep link with a "remote" path segment
 * that also carries a pairing code. onStart pushes the values into the view and registers it with
 * the remote control manager. onStop unregisters it, so the view gets manager updates only between
 * start and stop. Dialog 1027 and activity results are handed to the view first.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.honeycomb.ui.MenuHelperImpl.SearchMode;
import com.norderex.flashback4dot0.app.remote.RemoteControl;
import com.norderex.flashback4dot0.app.remote.RemoteControlManager;
import com.norderex.flashback4dot0.app.ui.ScreenPairingView;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.googlemobile.common.util.text.StringSplitter;

public class ScreenPairingActivity extends YouTubeActivity {

    private ScreenPairingView pairingView;
    private RemoteControlManager remoteControlManager;
    /**
     * These hold their last values across restarts, because onStart only overwrites them when
     * extras or a matching link are present.
     */
    String videoId;
    private int videoPositionMs;
    /**
     * Set true when a deep link supplied the pairing data.
     */
    boolean launchedFromLink;
    /**
     * True while a non-null remote control is set on this activity, and false again when it is
     * cleared.
     */
    boolean pairingSucceeded;

    /**
     * Extras are added only for a non-null video id, so pairing without a video leaves the intent
     * with no extras.
     */
    public static Intent createIntent(Context context, String videoId, int positionMs) {
        Intent intent = new Intent(context, ScreenPairingActivity.class);
        if (videoId != null) {
            intent.putExtra("video_id", videoId);
            intent.putExtra("video_position_ms", positionMs);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        YouTubeApplication app = (YouTubeApplication) getApplication();
        remoteControlManager = app.getRemoteControlManager();

        setTitleResource(R.string.add_screen);
        getMenuHelper().setSearchMode(SearchMode.DISABLED);

        // The close listener gets this activity so the pairing view can end the screen.
        PairingCloseListener closeListener = new PairingCloseListener(this);
        pairingView = new ScreenPairingView(this, app.getRemoteControlManager(), app.getScreenPairingService(),
                                            app.getSsdpRouter(), app.getCastSessionHelper(),
                                            app.getAnalytics(), closeListener, app.getErrorHandler(),
                                            R.layout.screen_pairing_activity);
        setContentView(pairingView.getView());
    }

    @Override
    protected final String getScreenName() {
        return " yt_add_screen";
    }

    @Override
    protected final Dialog createDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 1027:
                dialog = pairingView.createDialog(id);
                break;
            default:
                dialog = super.createDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onStart() {
        super.onStart();

        Intent intent = getIntent();
        // getExtras is null when createIntent received no video id. In that case videoId and
        // videoPositionMs keep their current values, which start as null and 0.
        if (intent.getExtras() != null) {
            videoId = intent.getExtras().getString("video_id");
            // Gives 0 when the position extra is missing.
            videoPositionMs = intent.getExtras().getInt("video_position_ms");
        }
        pairingView.setVideoId(videoId);
        pairingView.setVideoPositionMs(videoPositionMs);

        String action = intent.getAction();
        // Link values replace any extras read above. The intent is then replaced with an empty
        // one, so a later onStart skips this branch and finds no extras, keeping the values taken
        // from the link.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null && uri.getPathSegments().contains("remote")) {
                pairingView.setPairingCode(uri.getQueryParameter("pairingCode"));
                videoId = uri.getQueryParameter("videoId");
                videoPositionMs = parseVideoPosition(uri);
                pairingView.setVideoId(videoId);
                pairingView.setVideoPositionMs(videoPositionMs);
                launchedFromLink = true;
            }
            // Clear the consumed deep link intent
            setIntent(new Intent());
        }
        // Paired with removeListener in onStop.
        remoteControlManager.addListener(pairingView);
    }

    @Override
    public void setRemoteControl(RemoteControl remoteControl) {
        super.setRemoteControl(remoteControl);
        pairingSucceeded = remoteControl != null;
    }

    @Override
    protected void onStop() {
        // The listener is removed before super.onStop so the view stops getting manager callbacks
        // once the activity is stopping.
        remoteControlManager.removeListener(pairingView);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pairingView.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The pairing view gets the first chance at each result; only results it does not handle
        // go to the superclass.
        if (!pairingView.handleActivityResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Parses video position from the deep link, given as videoPosition in seconds.
     *
     * @param uri uri to parse video position from
     * @return video position in milliseconds, or 0 if it can not be parsed
     */
    private static int parseVideoPosition(Uri uri) {
        // Example: "videoPosition=90" gives 90000. A non-numeric value throws
        // NumberFormatException, which is an IllegalArgumentException, so it is logged and 0 is
        // returned.
        String value = uri.getQueryParameter("videoPosition");
        if (!StringSplitter.isNullOrEmpty(value)) {
            try {
                return Integer.parseInt(value) * 1000;
            } catch (IllegalArgumentException e) {
                L.warn("Invalid value for video positon " + value);
            }
        }
        return 0;
    }
}
