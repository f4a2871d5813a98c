package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.remote.CastSessionHelper;
import com.norderex.flashback4dot0.app.remote.RemoteControlManager;
import com.norderex.flashback4dot0.app.remote.ScreenPairingService;
import com.norderex.flashback4dot0.app.remote.SsdpRouter;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;

/**
 * The view where the user adds a TV screen: it lists the screens this device is paired with, with
 * an empty text while there is none. It keeps the video and position to hand over to the TV.
 * Pairing a new screen needs the TV remote library, which this app does not have yet: until a TV
 * is paired the list stays empty and the view starts nothing.
 */
public final class ScreenPairingView {

    private final Activity activity;
    private final RemoteControlManager remoteControlManager;
    private final ScreenPairingService pairingService;
    private final SsdpRouter ssdpRouter;
    private final CastSessionHelper sessionHelper;
    private final Analytics analytics;
    private final DialogActionListener listener;
    private final ErrorHandler errorHandler;
    private final View view;
    private String videoId;
    private long videoPositionMs;

    public ScreenPairingView(Activity activity, RemoteControlManager remoteControlManager,
            ScreenPairingService pairingService, SsdpRouter ssdpRouter, CastSessionHelper sessionHelper,
            Analytics analytics, DialogActionListener listener, ErrorHandler errorHandler, int layoutId) {
        this.activity = activity;
        this.remoteControlManager = remoteControlManager;
        this.pairingService = pairingService;
        this.ssdpRouter = ssdpRouter;
        this.sessionHelper = sessionHelper;
        this.analytics = analytics;
        this.listener = listener;
        this.errorHandler = errorHandler;

        view = activity.getLayoutInflater().inflate(layoutId, null);
        ListView screens = (ListView) view.findViewById(R.id.screen_list);
        screens.setEmptyView(view.findViewById(R.id.screen_list_empty));
        screens.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1,
                pairingService.getScreens()));
    }

    public View getView() {
        return view;
    }

    /**
     * The video the TV is to play once a screen is added; null for none.
     */
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Where the TV is to start the video, in milliseconds.
     */
    public void setVideoPositionMs(long videoPositionMs) {
        this.videoPositionMs = videoPositionMs;
    }

    /**
     * Nothing runs while no screen is being paired, so there is nothing to stop.
     */
    public void onPause() {
    }

    /**
     * Dialog 1027 belongs to pairing a new screen, which needs the TV remote library: until then
     * there is no such dialog and null is returned, as for any other id.
     */
    public Dialog createDialog(int id) {
        return null;
    }

    /**
     * No activity is started for a result while no screen is being paired; false lets the caller
     * handle the result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
