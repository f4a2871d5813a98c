/*
 * Lists the saved screens through a shared callback that replaces the adapter's contents. That
 * list is loaded at construction and again whenever a remote control connects. Tapping a list row
 * or the pair button (or setting a pairing code) leads to connect(), which opens the session,
 * plays the stored video if one is set, and tells the listener. setVideoId and setVideoPositionMs
 * must be called before the user chooses a screen for the TV to get that video.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.ytremote.model.PairingCode;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.remote.CastSessionHelper;
import com.norderex.flashback4dot0.app.remote.CloudScreenEntry;
import com.norderex.flashback4dot0.app.remote.RemoteControl;
import com.norderex.flashback4dot0.app.remote.RemoteControlManager;
import com.norderex.flashback4dot0.app.remote.RemoteListener;
import com.norderex.flashback4dot0.app.remote.ScreenManager;
import com.norderex.flashback4dot0.app.remote.SsdpRouter;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;

import java.util.List;

/**
 * The view where the user adds a TV screen: it lists the saved screens (an empty text while there
 * is none) and pairs a new one with the code the TV shows. Choosing or pairing a screen connects
 * to it, hands it the video and position kept here, and closes the view through the listener.
 */
public final class ScreenPairingView implements RemoteListener, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private final Activity activity;
    private final ScreenManager screenManager;
    private final CastSessionHelper sessionHelper;
    private final Analytics analytics;
    private final DialogActionListener listener;
    private final ErrorHandler errorHandler;
    private final View view;
    private final EditText codeView;
    /**
     * Holds CloudScreenEntry items, the type onItemClick casts them to.
     */
    private final ArrayAdapter screens;
    private final Callback screensCallback;
    private String videoId;
    /**
     * Kept as a long but cast to int when handed to playVideo.
     */
    private long videoPositionMs;

    public ScreenPairingView(Activity activity, RemoteControlManager remoteControlManager,
            ScreenManager screenManager, SsdpRouter ssdpRouter, CastSessionHelper sessionHelper,
            Analytics analytics, DialogActionListener listener, ErrorHandler errorHandler, int layoutId) {
        this.activity = activity;
        this.screenManager = screenManager;
        this.sessionHelper = sessionHelper;
        this.analytics = analytics;
        this.listener = listener;
        this.errorHandler = errorHandler;

        // Inflated with no parent; whoever shows the view attaches it.
        view = activity.getLayoutInflater().inflate(layoutId, null);
        codeView = (EditText) view.findViewById(R.id.pairing_code);
        view.findViewById(R.id.pair_button).setOnClickListener(this);
        ListView list = (ListView) view.findViewById(R.id.screen_list);
        // The list shows the empty-text view whenever the adapter holds no screens.
        list.setEmptyView(view.findViewById(R.id.screen_list_empty));
        screens = new ArrayAdapter(activity, android.R.layout.simple_list_item_1);
        list.setAdapter(screens);
        list.setOnItemClickListener(this);
        // A list away from the window misses the adapter's changes; reattached, it shows them.
        list.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                screens.notifyDataSetChanged();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        // Shared by the initial load and every reload. A result replaces the whole list, and an
        // error leaves the previous list in place.
        screensCallback = MainThreadCallback.create(activity, new Callback() {
            @Override
            public void onResult(Object request, Object result) {
                screens.clear();
                screens.addAll((List) result);
            }

            @Override
            public void onError(Object request, Exception e) {
            }
        });
        screenManager.loadSavedScreens(screensCallback);
    }

    public View getView() {
        return view;
    }

    /**
     * The video the TV is to play once a screen is chosen; null for none.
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
     * Pairs the screen showing the code, as given by a pairing link.
     */
    public void setPairingCode(String code) {
        // Writes the code into the field first because pair() reads it from there.
        codeView.setText(code);
        pair();
    }

    /**
     * A newly connected screen may be a new one: the saved screens are read again.
     */
    @Override
    public void setRemoteControl(RemoteControl remoteControl) {
        screenManager.loadSavedScreens(screensCallback);
    }

    public void onPause() {
    }

    /**
     * The view has no dialogs of its own.
     */
    public Dialog createDialog(int id) {
        return null;
    }

    /**
     * No activity is started for a result; false lets the caller handle the result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onClick(View v) {
        pair();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        analytics.trackEvent("RemoteScreenChosen");
        // The row position is the adapter index, since the list has no headers.
        connect((CloudScreenEntry) screens.getItem(position));
    }

    private void pair() {
        // Surrounding spaces are trimmed; an empty or blank code returns without a tracked event
        // or a request.
        String code = codeView.getText().toString().trim();
        if (code.length() == 0) {
            return;
        }
        analytics.trackEvent("RemotePair");
        // The code is cleared only after a success, so after a failure the user can retry without
        // typing it again.
        screenManager.pair(null, new PairingCode(code), MainThreadCallback.create(activity, new Callback() {
            @Override
            public void onResult(Object request, Object result) {
                codeView.setText(null);
                connect((CloudScreenEntry) result);
            }

            @Override
            public void onError(Object request, Exception e) {
                // Shows a generic failure message; the exception itself is not used.
                errorHandler.showError(R.string.pairing_failed);
            }
        }));
    }

    private void connect(CloudScreenEntry screen) {
        // Connects first, then asks the session to play. With no video id set, the TV is only
        // connected.
        sessionHelper.connect(screen);
        if (videoId != null) {
            sessionHelper.playVideo(videoId, (int) videoPositionMs);
        }
        // Closes the view right after the calls above; it does not wait for the connection to
        // finish.
        listener.onDialogAction();
    }
}
