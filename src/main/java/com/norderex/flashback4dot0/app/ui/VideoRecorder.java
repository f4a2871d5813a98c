/*
 * Serves as both the auth callback and the request callback for a single watch-history write. Once
 * a UserAuth arrives, onAuthSuccess posts an Atom reference to the video to the watch-history URI,
 * and the outcome of that request comes back to this same object. Errors from the write go to the
 * ErrorHandler the base class was given.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;

import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.converter.http.AtomWriter;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.ui.ErrorReportingAuthCallback;

/**
 * Records a watched video in the watch history of the signed-in user. It is handed to the
 * authorizer without an activity, so nobody is asked to sign in: when nobody is signed in, nothing
 * is recorded.
 */
public final class VideoRecorder extends ErrorReportingAuthCallback implements Callback {

    private final Video video;
    private final Activity activity;
    private final GDataApi gdataApi;

    public VideoRecorder(Video video, Activity activity, GDataApi gdataApi, ErrorHandler errorHandler) {
        super(errorHandler);
        this.video = video;
        this.activity = activity;
        this.gdataApi = gdataApi;
    }

    @Override
    public void onAuthSuccess(UserAuth auth) {
        // The entry body holds only the video id, and the target URI is built from the auth, so
        // the write goes to that user's history.
        gdataApi.sendEntry(AtomWriter.videoRef(video.id),
                gdataApi.getRequestFactory().getWatchHistoryRequest(auth).uri, auth,
                MainThreadCallback.create(activity, this));
    }

    @Override
    public void onResult(Object request, Object result) {
        // The history entry is only written; nothing on the screen changes.
    }

    @Override
    public void onError(Object request, Exception e) {
        // errorHandler is the field the ErrorReportingAuthCallback base keeps from the
        // constructor.
        errorHandler.handleError(e);
    }
}
