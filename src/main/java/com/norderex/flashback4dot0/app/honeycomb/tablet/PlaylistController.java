/*
 * Drives the tablet playlist screen. It finds which playlist to show from the launching intent or
 * from saved state. It fetches the playlist's metadata into the header text views and hands its
 * video feed to a PlaylistVideoController. With the authenticate flag set, trackView first asks
 * the user authorizer for credentials and both requests carry them; otherwise the requests go out
 * at once. When only a playlist id is known, the video list waits for onResult to supply the
 * content URI from the fetched playlist. A start-playback request from the intent opens the watch
 * screen once, at index 0, when the metadata arrives.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.VideoCardAdapter;
import com.norderex.flashback4dot0.app.ui.VideoListController;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.MusicService;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Playlist;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;
import com.norderex.flashback4dot0.core.utils.PlaylistIntentData;

/**
 * Controller for the playlist screen.
 */
public final class PlaylistController extends AbstractTabletController implements
        AuthCallback, Callback {

    private final UserAuthorizer userAuthorizer;
    private final GDataApi playlistClient;
    private final ImageClient imageClient;
    private final MusicService musicService;
    /**
     * Chosen once in the constructor: the history queue for authenticated screens, the playlist
     * queue otherwise. The video list loads through it.
     */
    private final RequestQueue playlistRequest;
    private final ErrorHandler errorReporter;

    private TextView titleView;
    private TextView summaryView;
    private TextView detailsView;
    private ListCallbacks videosView;
    private VideoListController videoList;

    /**
     * Either the id, taken from the launching intent, or the URI identifies the playlist. The URI
     * is restored from saved state or learned in onResult, and onViewCreated finishes the activity
     * when neither is set. playlistUri and authenticate are package-private because
     * PlaylistVideoController reads them on each item click.
     */
    private String playlistId;
    Uri playlistUri;
    final boolean authenticate;
    /**
     * Set from the intent's start-playback flag and cleared after the first result triggers
     * playback, so later results do not reopen the watch screen.
     */
    private boolean startPlaybackPending;

    /**
     * Created with this controller as its target and passed to every fetchPlaylist call, so the
     * fetched playlist or the failure reaches onResult or onError.
     */
    private Callback loader;

    public PlaylistController(YouTubeApplication app, Activity activity, Navigator navigator,
            Bundle savedInstanceState) {
        super(app, activity, navigator, savedInstanceState, "yt_playlist");

        activity.setTitle(R.string.title_playlist);

        userAuthorizer = app.getUserAuthorizer();
        errorReporter = app.getErrorHandler();

        Uri intentData = activity.getIntent().getData();
        // Intent data wins over saved state: a launch with data ignores any saved playlist_uri. If
        // the parse yields null, the id stays null and playback stays off.
        if (intentData != null) {
            PlaylistIntentData playlistIntentData = PlaylistIntentData.parse(intentData);
            this.playlistId = playlistIntentData != null ? playlistIntentData.playlistId : null;
            this.startPlaybackPending = playlistIntentData != null ? playlistIntentData.startPlayback
                    : false;
        } else if (savedInstanceState != null) {
            playlistUri = savedInstanceState.getParcelable("playlist_uri");
        }
        // A link launched with no extras has no bundle, and is not authenticated.
        authenticate = savedInstanceState != null && savedInstanceState.getBoolean("authenticate");

        playlistClient = app.getGDataApi();
        imageClient = app.getImageClient();
        musicService = app.getMusicService();
        playlistRequest = authenticate ? playlistClient.getHistoryQueue() : playlistClient
                .getPlaylistQueue();

        loader = MainThreadCallback.create(activity, this);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.playlist_controller;
    }

    @Override
    protected final void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        if (TextUtils.isEmpty(playlistId) && playlistUri == null) {
            L.warn("Invalid intent: Playlist Uri or Playlist Id not set");
            activity.finish();
        }

        titleView = (TextView) contentView.findViewById(R.id.title);
        summaryView = (TextView) contentView.findViewById(R.id.summary);
        detailsView = (TextView) contentView.findViewById(R.id.details);
        videosView = (ListCallbacks) contentView.findViewById(R.id.videos);
        // Runs after the view lookups because it takes the videos list view; it shares
        // playlistRequest and the authenticate flag with this controller.
        videoList = new PlaylistVideoController(this, activity, navigator, videosView, VideoCardAdapter
                .create(activity), playlistRequest, imageClient, musicService, true, authenticate,
                app.getAnalytics(), Analytics.VideoCategory.Playlist, ChannelListSpecs.PLAYLIST_SPEC,
                errorReporter);
    }

    @Override
    protected final void trackView() {
        super.trackView();

        // Authenticated screens request nothing until onAuthSuccess.
        if (authenticate) {
            userAuthorizer.authorize(activity, this);
        } else {
            // With a known URI, the metadata and the video feed are requested together; with only
            // an id, the feed is loaded later from onResult.
            if (playlistUri != null) {
                playlistClient.fetchPlaylist(playlistUri, loader);
                videoList.load(GDataRequest.forUri(playlistUri));
            } else {
                playlistClient.fetchPlaylist(playlistId, loader);
            }
        }
    }

    @Override
    public final void onAuthSuccess(UserAuth userAuth) {
        // Both requests use playlistUri and carry the credentials just obtained.
        videoList.load(GDataRequest.forUri(playlistUri, userAuth));
        playlistClient.fetchPlaylist(playlistUri, userAuth, loader);
    }

    @Override
    public final void onAuthError(Exception error) {
        // A failure is reported and then the screen closes; a cancel, below, closes it without a
        // report.
        errorReporter.handleError(error);
        activity.finish();
    }

    @Override
    public final void onAuthCancel() {
        activity.finish();
    }

    @Override
    public final void onResult(Object request, Object result) {
        // Results arrive here from the fetchPlaylist calls made with loader.
        Playlist playlist = (Playlist) result;

        // If a "launch playback" request is pending, do that now
        if (startPlaybackPending) {
            navigator.goToWatch(playlist.contentUri, 0, authenticate, ChannelListSpecs.PLAYLIST_SPEC);
            startPlaybackPending = false;
        }

        // playlistUri is still null here only on the id path; the first result fills it and starts
        // the video feed, and later results leave it alone.
        if (playlistUri == null) {
            playlistUri = playlist.contentUri;
            videoList.load(GDataRequest.forUri(playlistUri));
        }

        titleView.setText(playlist.title);

        if (!TextUtils.isEmpty(playlist.summary)) {
            summaryView.setText(playlist.summary);
            summaryView.setVisibility(View.VISIBLE);
        } else {
            summaryView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(playlist.author)) {
            // Picks the string by count: 0 uses the no-videos text and 1 the one-video text. Any
            // other size, say 7, uses the several-videos text formatted with the author and 7.
            if (playlist.size == 0) {
                detailsView.setText(activity.getString(R.string.playlist_details_without_videos,
                        playlist.author));
            } else if (playlist.size == 1) {
                detailsView.setText(activity.getString(R.string.playlist_details_with_one_video,
                        playlist.author));
            } else {
                detailsView.setText(activity.getString(R.string.playlist_details_with_several_videos,
                        playlist.author, playlist.size));
            }
            
            detailsView.setVisibility(View.VISIBLE);
        } else {
            detailsView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onError(Object request, Exception ex) {
        // A failed fetch empties the list and hides all three header views instead of leaving
        // stale text.
        videoList.clear();
        titleView.setVisibility(View.GONE);
        summaryView.setVisibility(View.GONE);
        detailsView.setVisibility(View.GONE);
    }

    @Override
    protected final void onStop() {
        // Video list work is halted before the base controller's own stop handling runs.
        videoList.stop();
        
        super.onStop();
    }
}
