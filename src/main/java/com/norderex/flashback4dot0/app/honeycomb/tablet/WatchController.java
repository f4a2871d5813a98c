/*
 * Runs the tablet watch page by wiring a player, a playback Director, overlays, tabs and the info,
 * related and comment panes, then reacting to the Director's and the player's callbacks.
 * onViewCreated builds every collaborator, and trackView, which relies on those objects, reads the
 * arguments, optionally authorizes the user and calls handleIntent, which picks a navigator source
 * for the Director to start. Playback callbacks update shared fields such as currentVideo,
 * playable, fullscreen, backgrounded and menuVisible, and these decide the menu contents and
 * whether the system UI may hide. trackView registers audio focus, the noisy-audio receiver and
 * remote listeners; onStop undoes them, and onDestroy releases the Director.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ShareActionProvider;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.AppSettings;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.YouTubePlatformUtil;
import com.norderex.flashback4dot0.app.adapter.LayoutItemAdapter;
import com.norderex.flashback4dot0.app.adapter.RendererGroup;
import com.norderex.flashback4dot0.app.adapter.VideoDetailRendererFactory;
import com.norderex.flashback4dot0.app.adapter.VideoThumbnailRendererFactory;
import com.norderex.flashback4dot0.app.honeycomb.player.LiveBadgeOverlay;
import com.norderex.flashback4dot0.app.honeycomb.ui.MenuHelperImpl;
import com.norderex.flashback4dot0.app.playback.PlaybackMonitor;
import com.norderex.flashback4dot0.app.remote.CastSessionHelper;
import com.norderex.flashback4dot0.app.remote.RemoteControl;
import com.norderex.flashback4dot0.app.remote.RemoteControlManager;
import com.norderex.flashback4dot0.app.remote.RemoteListener;
import com.norderex.flashback4dot0.app.remote.SsdpRouter;
import com.norderex.flashback4dot0.app.ui.CommentPoster;
import com.norderex.flashback4dot0.app.ui.RelatedVideosLoader;
import com.norderex.flashback4dot0.app.ui.ScreenPairingView;
import com.norderex.flashback4dot0.app.ui.VideoActionsController;
import com.norderex.flashback4dot0.app.ui.VideoInfoView;
import com.norderex.flashback4dot0.app.ui.VideoRecorder;
import com.norderex.flashback4dot0.app.ui.WatchOverlayController;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.async.navigation.NavigatorFactory;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.core.gdata.StatsClient;
import com.norderex.flashback4dot0.core.gdata.SubtitleSource;
import com.norderex.flashback4dot0.core.gdata.SubtitleTrackSource;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Branding;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.player.DefaultAdOverlay;
import com.norderex.flashback4dot0.core.player.DefaultAdultContentHelper;
import com.norderex.flashback4dot0.core.player.DefaultBrandingOverlay;
import com.norderex.flashback4dot0.core.player.DefaultControllerOverlay;
import com.norderex.flashback4dot0.core.player.Director;
import com.norderex.flashback4dot0.core.player.DirectorException;
import com.norderex.flashback4dot0.core.player.PlayerController;
import com.norderex.flashback4dot0.core.player.PlayerListener;
import com.norderex.flashback4dot0.core.ui.ControllerListener;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;
import com.norderex.flashback4dot0.core.ui.PagedListView;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.utils.HelpUtils;
import com.norderex.flashback4dot0.core.utils.IntentUri;
import com.norderex.flashback4dot0.core.utils.NetworkStatus;
import com.norderex.flashback4dot0.core.utils.Util;
import com.norderex.flashback4dot0.coreicecream.ui.SystemUiController;
import com.norderex.flashback4dot0.coreicecream.ui.SystemUiListener;

import java.text.ParseException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * A controller that manages event callbacks and other logic related to the watch page.
 */
public final class WatchController extends AbstractTabletController
        implements ActionBar.OnMenuVisibilityListener, Handler.Callback, View.OnClickListener, RemoteListener,
        AuthCallback, PlayerListener, ControllerListener, SystemUiListener {

    /**
     * Builds arguments for a single video. Both the id and the referrer go through
     * Preconditions.checkNotNull, and the referrer is stored as its toString form, which trackView
     * later hands to the stats client with setReferrer.
     */
    public static Bundle newVideoArgs(String videoId, ListSpec referrer) {
        Bundle result = new Bundle();
        result.putString("video_id", Preconditions.checkNotNull(videoId));
        result.putString("referrer",
                Preconditions.checkNotNull(referrer, "referrer cannot be null").toString());
        return result;
    }

    /**
     * The "authenticate" flag makes trackView call authorize first, so playback only begins from
     * onAuthSuccess; an auth error or cancel finishes the activity instead.
     */
    public static Bundle newAuthenticatedVideoArgs(String videoId, boolean keepHistory, ListSpec referrer) {
        Bundle result = newVideoArgs(videoId, referrer);
        result.putBoolean("authenticate", keepHistory);
        return result;
    }

    /**
     * Uses the same "playlist_uri" and "playlist_start_position" keys that handleIntent reads from
     * the intent extras; a missing start position reads back as 0 there.
     */
    public static Bundle newPlaylistArgs(Uri playlistUri, int startPos, boolean keepHistory, ListSpec referrer) {
        Bundle result = new Bundle();
        result.putParcelable("playlist_uri", Preconditions.checkNotNull(playlistUri));
        result.putInt("playlist_start_position", startPos);
        result.putBoolean("authenticate", keepHistory);
        result.putString("referrer",
                Preconditions.checkNotNull(referrer, "referrer cannot be null").toString());
        return result;
    }

    /**
     * Unlike newVideoArgs, the video id is not checked and may be null here. The "unfavorite_uri"
     * key matches the extra that onVideoLoaded passes to the video actions controller.
     */
    public static Bundle newUnfavoriteArgs(String videoId, Uri unfavoriteUri, ListSpec referrer) {
        Bundle result = new Bundle();
        result.putString("video_id", videoId);
        result.putParcelable("unfavorite_uri", Preconditions.checkNotNull(unfavoriteUri));
        result.putString("referrer",
                Preconditions.checkNotNull(referrer, "referrer cannot be null").toString());
        return result;
    }

    private YouTubePlatformUtil platformUtil;
    private SharedPreferences preferences;

    private AppSettings settings;
    // Services.
    private GDataApi dataService;
    /**
     * Package-private, as are several fields below, so other classes in this package can reach
     * them.
     */
    Analytics analytics;
    private UserAuthorizer userAuthorizer;
    private ErrorHandler errorHandler;

    // Helpers.
    private WatchLayoutHelper playerLayout;

    // Controllers.
    WatchOverlayController playerControls;
    VideoInfoView videoInfo;
    private RelatedVideosLoader relatedVideos;
    private VideoActionsController menuActions;
    private CommentPoster commentsView;

    private RemoteControlManager remoteControlManager;
    private KeyguardManager keyguardManager;
    CastSessionHelper remoteSession;
    ScreenPairingView pairingController;

    // Views.
    PlayerController playerView;
    private TabHost tabHost;
    private ImageButton likeButton;
    private ImageButton dislikeButton;
    private ImageButton playPauseButton;
    private LiveBadgeOverlay liveBadge;

    private NoisyAudioReceiver noisyAudioReceiver;
    private AudioManager audioManager;

    private Director director;

    private SystemUiController fullscreenHelper;
    private DefaultControllerOverlay controllerOverlay;

    /**
     * Null from onReady until onVideoLoaded sets it; onCreateOptionsMenu only installs a share
     * intent while it is non-null.
     */
    Video currentVideo;
    /**
     * Set by onMenuVisibilityChanged; while an action-bar menu is open, updateFullscreenControls
     * will not hide the system UI.
     */
    private boolean menuVisible = false;
    /**
     * Read once in trackView from "finish_on_ended"; onStopped finishes the activity on
     * VIDEO_ENDED only when this is true.
     */
    private boolean finishOnEnded;
    /**
     * True after onPlaybackPaused and false again after onPlay; a paused player keeps the system
     * UI visible in fullscreen.
     */
    private boolean backgrounded = false;
    /**
     * Copied from the loaded video; onPlay shows the live badge only when it is true.
     */
    private boolean isLive;
    /**
     * Saved by onSaveState and restored in onViewCreated, then pushed to the Director in
     * trackView; onFullscreenToggled is the only callback that changes it.
     */
    private boolean fullscreen;
    /**
     * Set when the arguments demand fullscreen; onBackPressed then no longer leaves fullscreen.
     */
    private boolean forceFullscreen;
    /**
     * Built in onVideoLoaded and applied as the title whenever fullscreen is entered; it stays
     * null until the first video loads.
     */
    private String fullscreenTitle;
    /**
     * True between onResume and onPause; setRemoteControl only resumes local playback while this
     * holds.
     */
    private boolean resumed;
    /**
     * Written false in setRemoteControl when a remote attaches, so a later local restart does not
     * happen after a cast starts.
     */
    boolean wasPlaying;
    /**
     * Whether the current video can be acted on; gates the like and dislike buttons and the add,
     * share, flag and copy-URL menu items.
     */
    private boolean playable;

    /**
     * Stats client that receives the referrer string in trackView.
     */
    private StatsClient referrerHolder;

    /**
     * Only passes the collaborators and the fixed "yt_watch" string to the base class; all setup
     * happens in onViewCreated.
     */
    public WatchController(YouTubeApplication application, Activity activity, Navigator navigator, Bundle arguments) {
        super(application, activity, navigator, arguments, "yt_watch");
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.watch_controller;
    }

    @Override
    protected final void onViewCreated(View root, Bundle savedState) {
        // Builds every collaborator in dependency order: the player view first, then the Director
        // that drives it, then the overlays and panes that take the Director's views, the player
        // controls or the video info view as inputs.
        super.onViewCreated(root, savedState);

        activity.setTitle(R.string.title_watch);
        activity.getActionBar().addOnMenuVisibilityListener(this);

        // Initialize settings.
        settings = app.getAccountManager();

        // Initialize helpers.
        playerLayout = new WatchLayoutHelper(this, root, activity.getResources().getDisplayMetrics().density);
        // Applies the current orientation before any video loads; onFullscreenToggled and
        // updateChromeVisibility change the layout later.
        playerLayout.setLandscape(isLandscape());

        // Initialize view.
        playerView = new PlayerController(playerLayout.player, settings, app.getNetworkNotificationManager());
        // The player starts with the network status and the user's stored quality and caption
        // settings so the first video already respects them.
        playerView.setNetworkStatus(app.getNetworkStatus());
        playerView.setQualitySetting(settings.getQualitySetting());
        playerView.setCaptionSetting(settings.getCaptionSetting());
        playerView.setPlaybackMonitor(new PlaybackMonitor(app));

        // Initialize data service.
        dataService = app.getGDataApi();
        ImageClient imageClient = app.getImageClient();
        referrerHolder = app.getStatsClient();
        SubtitleSource subtitleSource = app.getSubtitleSource();
        SubtitleTrackSource subtitleTrackSource = app.getSubtitleTrackSource();
        app.getMusicService();
        NetworkStatus networkStatus = app.getNetworkStatus();
        app.getNetworkNotificationManager();
        userAuthorizer = app.getUserAuthorizer();
        preferences = app.getPreferences();
        platformUtil = app.getPlatformUtil();
        analytics = app.getAnalytics();
        errorHandler = app.getErrorHandler();

        // The live badge sits on top of the player view; onPlay shows it for live videos and pause
        // or a new video hides it.
        liveBadge = new LiveBadgeOverlay(activity);
        playerLayout.player.addView(liveBadge);

        // Initialize controllers.
        DefaultAdultContentHelper adultBlocker = new DefaultAdultContentHelper(
                activity, preferences, userAuthorizer, dataService);
        controllerOverlay = new DefaultControllerOverlay(activity, analytics);
        DefaultAdOverlay defaultAdOverlay = new DefaultAdOverlay(activity, controllerOverlay.getTimeBar());
        // The Director receives this controller as its listener, so callbacks such as onReady,
        // onVideoLoaded, onPlay and onFullscreenToggled arrive here.
        director = Director.createDirector(
                playerView,
                activity,
                preferences,
                dataService,
                subtitleSource,
                referrerHolder,
                subtitleTrackSource,
                adultBlocker,
                analytics,
                app.getClientId(),
                this,
                controllerOverlay,
                new DefaultBrandingOverlay(activity),
                defaultAdOverlay,
                errorHandler,
                networkStatus,
                app.getAdsClient(),
                app.getAutoplayHelper());
        playerControls = new WatchOverlayController(playerView, activity, imageClient, subtitleTrackSource, analytics);
        playerControls.setShowFullscreenInPortrait(
                activity.getResources().getBoolean(R.bool.show_fullscreen_button_in_portrait));

        // The overlay's view is placed inside the player's controls container before the system UI
        // controller gets the list of views it manages.
        playerView.getControlsContainer().addView(playerControls.getView());
        playerControls.setControlsEnabled(true);
        View[] directorViews = director.getViews();
        // Copies the Director's views into an array one slot longer and puts the player controls
        // view in the last slot; with 3 Director views the array holds 4, the controls at index 3.
        View[] controlViews = Arrays.copyOf(directorViews, directorViews.length + 1);
        controlViews[directorViews.length] = playerControls.getView();
        // The system UI controller works on the player area and these control views and calls back
        // here through onUiRevealed.
        fullscreenHelper = new SystemUiController(activity.getWindow(), getActionBar(), playerLayout.player,
                controlViews, this);

        videoInfo = new VideoInfoView(activity, root, analytics, navigator, dataService,
                imageClient, this, userAuthorizer, app.getPlusOneSharable(), networkStatus);

        VideoDetailRendererFactory detailRendererFactory = new VideoDetailRendererFactory(activity);
        VideoThumbnailRendererFactory videoRendererFactory =
                VideoThumbnailRendererFactory.createForNetworkStatus(activity, imageClient, networkStatus);

        RendererGroup relatedRenderer = new RendererGroup()
                .addRendererFactory(detailRendererFactory)
                .addRendererFactory(videoRendererFactory);
        LayoutItemAdapter relatedAdapter = new LayoutItemAdapter(activity,
                R.layout.video_item, relatedRenderer);
        // The related list and the comments list are found by id and cast to the interfaces their
        // loaders need, so the layout must provide views of those types.
        relatedVideos = new RelatedVideosLoader(activity, (ListCallbacks) root.findViewById(R.id.related),
                relatedAdapter, navigator, dataService.getRelatedQueue(), userAuthorizer,
                dataService.getRequestFactory(), analytics, errorHandler);

        commentsView = new CommentPoster(activity, (PagedListView) root.findViewById(R.id.comments),
                dataService, signInPrompter, app.getAccountManager(), analytics, errorHandler, false);

        remoteSession = app.getCastSessionHelper();
        SsdpRouter router = app.getSsdpRouter();
        // The actions controller owns the like and dislike logic and the menu dialogs; it needs
        // the player controls and the video info view created just above.
        menuActions =
                new VideoActionsController(activity, dataService, userAuthorizer,
                        signInPrompter, app.getAccountManager(), remoteSession, router, app.getScreenPairingService(), playerControls,
                        getRemoteKeys(), analytics, videoInfo, platformUtil, navigator, errorHandler, playerView);
        // The dialog listener is given this controller so pairing-dialog choices can reach the
        // watch page.
        WatchDialogListener dialogSelectionListener = new WatchDialogListener(this);
        pairingController = new ScreenPairingView(activity, app.getRemoteControlManager(),
                app.getScreenPairingService(), app.getSsdpRouter(), remoteSession, analytics,
                dialogSelectionListener, errorHandler, R.layout.screen_pairing_dialog);

        // Initialize tablet layout.
        int currentTab = 0;
        // Restores the keys written by onSaveState. A fresh start uses tab 0 and
        // non-fullscreen.
        if (savedState != null) {
            currentTab = savedState.getInt("selected_tab_index");
            fullscreen = savedState.getBoolean("fullscreen", false);
        }
        // setup must run before addTab because the TabHost comes from the layout rather than a
        // TabActivity.
        tabHost = (TabHost) root.findViewById(android.R.id.tabhost);
        tabHost.setup();
        LayoutInflater inflater = activity.getLayoutInflater();
        ViewGroup contents = (ViewGroup) root.findViewById(android.R.id.tabcontent);
        int childCount = contents.getChildCount();
        // Every child of the tab content area becomes one tab, named and labelled by its tag
        // string and showing that child by id; the restored index then selects one of them, or tab
        // 0 on a fresh start.
        for (int i = 0; i < childCount; ++i) {
            View child = contents.getChildAt(i);
            String tabName = (String) child.getTag();
            TextView indicator = (TextView) inflater.inflate(R.layout.tab, tabHost, false);
            indicator.setText(tabName);
            tabHost.addTab(tabHost.newTabSpec(tabName).setIndicator(indicator).setContent(child.getId()));
        }
        tabHost.setCurrentTab(currentTab);
        // Nothing is playable until onVideoLoaded decides otherwise, which keeps actions hidden
        // while loading.
        playable = false;

        // Initialize video actions.
        likeButton = (ImageButton) root.findViewById(R.id.like_button);
        likeButton.setOnClickListener(this);
        dislikeButton = (ImageButton) root.findViewById(R.id.dislike_button);
        dislikeButton.setOnClickListener(this);
        menuActions.setLikeButtons(likeButton, dislikeButton);

        playPauseButton = (ImageButton) root.findViewById(R.id.play_pause_button);
        playPauseButton.setOnClickListener(this);
        // Hidden until the player reports MESSAGE_PLAYING in handleMessage.
        playPauseButton.setVisibility(View.INVISIBLE);

        // Initialize event forwarding.
        playerView.setHandler(new Handler(this));

        // Initialize background audio support.
        audioManager =
                (AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        noisyAudioReceiver = new NoisyAudioReceiver(this);
        remoteControlManager = app.getRemoteControlManager();
        keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
    }

    @Override
    protected final void trackView() {
        super.trackView();

        Bundle arguments = getArguments();
        boolean authenticate = arguments.getBoolean("authenticate", false);
        // Applies the fullscreen state restored in onViewCreated before anything loads.
        director.setFullscreen(fullscreen);

        // A "force_fullscreen" argument locks the Director into embedded fullscreen and landscape;
        // onBackPressed then does not leave fullscreen.
        if (arguments.getBoolean("force_fullscreen")) {
            forceFullscreen = true;
            director.setEmbedded(true);
            director.setFullscreen(true);

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        finishOnEnded = arguments.getBoolean("finish_on_ended");

        // An explicit referrer wins; with none, a play-from-search intent is tagged as
        // PLAY_FROM_SEARCH, and otherwise no referrer is set.
        String referrerString = arguments.getString("referrer");
        if (!TextUtils.isEmpty(referrerString)) {
            referrerHolder.setReferrer(referrerString);
        } else {
            if (MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH.equals(activity.getIntent().getAction())) {
                referrerHolder.setReferrer(ChannelListSpecs.PLAY_FROM_SEARCH.toString());
            }
        }

        // With "authenticate" set, loading waits for onAuthSuccess, which calls handleIntent with
        // the signed-in user; otherwise it loads at once with a null user.
        if (authenticate) {
            userAuthorizer.authorize(activity, this);
        } else {
            handleIntent(activity.getIntent(), null);
        }

        // Requests music-stream focus with no focus listener; onStop abandons it with the same
        // null listener.
        audioManager.requestAudioFocus(null,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        noisyAudioReceiver.register();
        // The pairing controller listens to the remote manager alongside this controller and is
        // removed with it in onStop.
        remoteControlManager.addListener(this);
        remoteControlManager.addListener(pairingController);
    }

    /**
     * A play-from-search intent with a non-empty query runs a video search and returns early,
     * leaving playback to RelatedPageCallback; an empty query falls through to the normal extras.
     * Otherwise a "video_id" extra becomes a one-element list and everything goes to loadPlayback.
     */
    void handleIntent(Intent intent, UserAuth user) {
        if (MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH.equals(intent.getAction())) {
            String searchQuery = intent.getStringExtra(SearchManager.QUERY);
            if (!TextUtils.isEmpty(searchQuery)) {
                dataService.getSearchQueue().request(
                        dataService.getRequestFactory().getVideoSearchRequest(searchQuery,
                                GDataRequestFactory.TimeFilter.ALL_TIME),
                        MainThreadCallback.create(activity, new RelatedPageCallback(this, intent, user)));
                return;
            }
        }

        Uri uri = intent.getData();
        String videoId = intent.getStringExtra("video_id");
        Uri playlistUri = (Uri) intent.getParcelableExtra("playlist_uri");
        int startPosition = intent.getIntExtra("playlist_start_position", 0);

        String artistId = intent.getStringExtra("artist_id");
        List<String> videoIds = null;
        if (!TextUtils.isEmpty(videoId)) {
            videoIds = new LinkedList<>();
            videoIds.add(videoId);
        }
        loadPlayback(user, uri, videoIds, playlistUri, startPosition, artistId);
    }

    /** Loads the provided playlist into the player. */
    final void loadPlayback(UserAuth user, Uri uri, List<String> videoIds, Uri playlistUri,
                            int position, String artistId) {
        if (videoIds != null && !videoIds.isEmpty()) {
            com.norderex.flashback4dot0.core.async.navigation.Navigator source;
            // A single id also tells the pairing controller which video is on screen; several ids
            // start from index 0.
            if (videoIds.size() == 1) {
                String videoId = videoIds.get(0);
                pairingController.setVideoId(videoId);
                source = NavigatorFactory.createForId(dataService, videoId, user);
            } else {
                source = NavigatorFactory.createForIds(dataService, videoIds, user, 0);
            }

            director.start(source, user);
        } else if (playlistUri != null) {
            com.norderex.flashback4dot0.core.async.navigation.Navigator source =
                    NavigatorFactory.createForUri(dataService, playlistUri, user, position);
            director.start(source, user);
        } else if (artistId != null) {
            // Nothing is played for an artist id.
        } else if (uri != null) {
            // A watch URI that parses yields an id, a start time and extra parameters for the
            // Director; one that does not parse only logs a warning and plays nothing.
            IntentUri intentUri = HelpUtils.parseWatchUri(uri);

            if (intentUri != null) {
                director.start(
                        NavigatorFactory.createForId(dataService, intentUri.videoId, user),
                        user,
                        intentUri.startTime,
                        intentUri.params);
                pairingController.setVideoId(intentUri.videoId);
            } else {
                L.warn("invalid intercepted URI");
            }
        } else {
            L.warn("invalid arguments format");
        }
    }

    /**
     * Parses the new intent's data as a watch URI and logs and ignores a ParseException. If the
     * overlay already shows that video id nothing happens; otherwise a new watch activity starts
     * with the INTERCEPTED_URL referrer.
     */
    protected final void onNewIntent(Intent intent) {
        IntentUri intentUri;
        try {
            intentUri = IntentUri.parse(intent.getData());
        } catch (ParseException e) {
            L.error("invalid intercepted URI", e);
            return;
        }

        if (playerControls.getVideoId() == null || !playerControls.getVideoId().equals(intentUri.videoId)) {
            activity.startActivity(WatchActivity.videoIntent(activity, intentUri.videoId,
                    ChannelListSpecs.INTERCEPTED_URL));
        }
    }

    @Override
    public final void onAuthSuccess(UserAuth user) {
        handleIntent(activity.getIntent(), user);
    }

    @Override
    public final void onAuthError(Exception e) {
        L.error("error authenticating for playlist request", e);
        activity.finish();
    }

    @Override
    public final void onAuthCancel() {
        activity.finish();
    }

    @Override
    protected final void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putInt("selected_tab_index", tabHost.getCurrentTab());
        outState.putBoolean("fullscreen", fullscreen);
    }

    @Override
    protected final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.watch_menu, menu);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MenuItem shareItem = menu.findItem(R.id.menu_share);
            ShareActionProvider actionProvider = (ShareActionProvider) shareItem.getActionProvider();
            if (actionProvider != null && currentVideo != null) {
                actionProvider.setShareIntent(HelpUtils.createShareIntent(activity, currentVideo));
                actionProvider.setOnShareTargetSelectedListener(new ShareTargetListener(this));
            }
        }
    }

    @Override
    protected final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        boolean shareInOverflow = !isLandscape() && !Util.isLargeScreen(activity);
        menu.findItem(R.id.menu_share).setShowAsAction(shareInOverflow ?
                MenuItem.SHOW_AS_ACTION_NEVER : MenuItem.SHOW_AS_ACTION_ALWAYS);

        likeButton.setVisibility(playable ? View.VISIBLE : View.INVISIBLE);
        dislikeButton.setVisibility(playable ? View.VISIBLE : View.INVISIBLE);

        menu.findItem(R.id.menu_add_to).setVisible(playable);
        menu.findItem(R.id.menu_share).setVisible(playable);
        menu.findItem(R.id.menu_flag).setVisible(playable);
        menu.findItem(R.id.menu_copyurl).setVisible(playable);
    }

    @Override
    public final void onReady() {
        currentVideo = null;
        playable = false;
        activity.invalidateOptionsMenu();
        menuActions.setVideo((Video) null, (Uri) null);
        videoInfo.showLoading();
        relatedVideos.clear();
        commentsView.clearVideo();
    }

    @Override
    public final void onVideoLoaded(Video video) {
        currentVideo = video;
        fullscreenTitle =
                activity.getString(R.string.title_fullscreen_watch, video.title, video.ownerDisplayName);
        if (fullscreen) {
            activity.getActionBar().setTitle(fullscreenTitle);
        }
        playable = video != null && video.state == Video.State.PLAYABLE && video.watchUri != null;

        activity.invalidateOptionsMenu();
        menuActions.setVideo(video,
                    (Uri) activity.getIntent().getParcelableExtra("unfavorite_uri"));

        activity.invalidateOptionsMenu();
        videoInfo.bindVideo(video);
        relatedVideos.setVideo(video);
        commentsView.setVideo(video);
        playerControls.setVideo(video);
        liveBadge.hide();
        isLive = video.isLive();

        // A VideoRecorder for this video goes to the user authorizer, which works with the data
        // service and error handler.
        userAuthorizer.authorize(new VideoRecorder(video, activity, dataService, errorHandler));
    }

    @Override
    public final void onError(DirectorException e) {
        if (e.reason == DirectorException.ErrorReason.REQUEST_FAILED) {
            videoInfo.showStatus(e.getMessage());
            playerControls.showError(e.getMessage());
        }
    }

    @Override
    public final void onRetry() {
        director.restart(false);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        RemoteControl remoteControl = app.getRemoteControlManager().getRemoteControl();
        if (remoteControl != null) {
            playerControls.attachRemote(remoteControl);
        } else {
            playerControls.detachRemote();
        }
        playerControls.onResume();

        resumed = true;
    }

    @Override
    protected final void onPause() {
        playerControls.onPause();
        director.suspend();
        playerView.onPause();
        pairingController.onPause();
        resumed = false;

        super.onPause();
    }

    @Override
    protected final void onStop() {
        audioManager.abandonAudioFocus(null);
        noisyAudioReceiver.unregister();

        relatedVideos.clear();
        commentsView.clearVideo();

        fullscreenHelper.setHidden(false);

        remoteControlManager.removeListener(this);
        remoteControlManager.removeListener(pairingController);
        super.onStop();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        director.release();
        activity.getActionBar().removeOnMenuVisibilityListener(this);
    }

    @Override
    protected final Dialog createDialog(int id) {
        switch (id) {
            case 1005:
            case 1012:
            case 1015:
            case 1023:
                return menuActions.createDialog(id);
            case 1011:
                {
                    Dialog dialog = new Dialog(activity);
                    dialog.setContentView(pairingController.getView());
                    dialog.setTitle(R.string.add_screen);
                    // The pairing dialog resizes for the soft keyboard and starts with the
                    // keyboard hidden.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    dialog.setOnShowListener(new PlayerShowListener(this));
                    dialog.setOnDismissListener(new PlayerDismissListener(this));

                    return dialog;
                }
            case 1027:
                return pairingController.createDialog(id);
            default:
                return super.createDialog(id);
        }
    }

    @Override
    protected final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_to:
                menuActions.addToPlaylist();
                return true;
            case R.id.menu_share:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    menuActions.share();
                }
                return true;

            case R.id.menu_add_youtube_tv:
                menuActions.addYouTubeTv();
                return true;

            case R.id.menu_flag:
                menuActions.flag();
                return true;
            case R.id.menu_copyurl:
                menuActions.copyUrl();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.dislike_button:
                menuActions.dislike();
                break;
            case R.id.like_button:
                menuActions.like();
                break;
            case R.id.play_pause_button:
                director.togglePlayback();
                break;
        }
    }

    /**
     * In fullscreen the player covers the whole screen.
     */
    final boolean isShowingPlayer() {
        return fullscreen;
    }

    private boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Fullscreen overrides the visible flag; otherwise the flag picks the landscape layout. The
     * menu is rebuilt afterwards either way.
     */
    public final void updateChromeVisibility(boolean visible) {
        if (fullscreen) {
            playerLayout.setFullscreen();
        } else {
            playerLayout.setLandscape(visible);
        }
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void onFullscreenToggled(boolean fullscreen) {
        this.fullscreen = fullscreen;
        fullscreenHelper.setBarVisible(fullscreen);
        controllerOverlay.setTimeBarIsOverlay(!fullscreen || Util.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN);

        if (!fullscreen) {
            fullscreenHelper.setHidden(false);
            activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setTitle(R.string.title_watch);
            activity.getActionBar().setBackgroundDrawable(null);
            activity.getActionBar().show();
            menuHelper.setSearchMode(searchMode());
        } else {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setTitle(fullscreenTitle);
            activity.getActionBar().setBackgroundDrawable(
                    activity.getResources().getDrawable(R.color.dark_transparent));
            menuHelper.setSearchMode(MenuHelperImpl.SearchMode.DISABLED);
        }

        boolean landscape = isLandscape();
        // Fullscreen requests sensor landscape and switches the layout right away only if already
        // landscape; leaving fullscreen frees the orientation and lays out for the current one.
        if (fullscreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            if (landscape) {
                playerLayout.setFullscreen();
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            playerLayout.setLandscape(landscape);
        }
    }

    @Override
    public final void onBrandingLoaded(Branding branding) {
        videoInfo.showBranding(branding);
        relatedVideos.loadRelated(branding);
    }

    @Override
    public final void onEnd() {
        fullscreenHelper.setHidden(false);
    }

    /**
     * The system UI stays shown while an ad plays; updateFullscreenControls does not hide it then.
     */
    @Override
    public final void onAdStarted() {
        fullscreenHelper.setHidden(false);
    }

    /**
     * Nothing changes here: the player's controls show over the video on their own.
     */
    @Override
    public final void onControlsShown() {
    }

    /**
     * The player's controls went away, so the system UI may hide again.
     */
    @Override
    public final void onControlsHidden() {
        updateFullscreenControls();
    }

    @Override
    public final void onStopped(Director.StopReason reason) {
        if (reason == Director.StopReason.AUTOPLAY_DENIED) {
            Util.showToast(activity, R.string.autoplay_restriction, Toast.LENGTH_LONG);
        } else if (reason == Director.StopReason.VIDEO_ENDED && !finishOnEnded) {
            return;
        }
        activity.finish();
    }

    @Override
    public final void onMenuVisibilityChanged(boolean visible) {
        menuVisible = visible;
        updateFullscreenControls();
    }

    @Override
    public final void onPlay() {
        backgrounded = false;
        if (isLive) {
            liveBadge.show();
        }
        updateFullscreenControls();
    }

    @Override
    public final void onPlaybackPaused() {
        backgrounded = true;
        liveBadge.hide();
        if (fullscreen) {
            fullscreenHelper.setHidden(false);
            activity.getActionBar().show();
        }
    }

    /**
     * Hides the system UI only when every condition holds: fullscreen, not paused, no open menu,
     * no remote playing and no ad running. It never shows the UI; onEnd, onAdStarted,
     * onPlaybackPaused, onStop and leaving fullscreen do that.
     */
    private void updateFullscreenControls() {
        if (fullscreen && !backgrounded && !menuVisible
                && !playerControls.isRemotePlaying() && !director.isPlayingAd()) {
            fullscreenHelper.setHidden(true);
        }
    }

    @Override
    public final boolean onBackPressed() {
        if (fullscreen && !forceFullscreen) {
            director.setFullscreen(false);
            return true;
        }
        return false;
    }

    // Player state messages posted by the player view.
    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case PlayerController.MESSAGE_PLAYING:
                playPauseButton.setImageResource(R.drawable.ic_pause);
                playPauseButton.setVisibility(View.VISIBLE);
                return true;
            case PlayerController.MESSAGE_PAUSED:
                playPauseButton.setImageResource(R.drawable.ic_play);
                return true;
            case PlayerController.MESSAGE_STOPPED:
            case PlayerController.MESSAGE_ENDED:
            case PlayerController.MESSAGE_ERROR:
                playPauseButton.setVisibility(View.INVISIBLE);
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void onUiRevealed() {
        if (fullscreen) {
            controllerOverlay.showControls();
        }
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pairingController.handleActivityResult(requestCode, resultCode, data)) {
            return true;
        }

        return super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void setRemoteControl(RemoteControl remoteControl) {
        super.setRemoteControl(remoteControl);

        if (remoteControl == null) {

            if (playerControls.isRemoteAttached()) {

                // Resume local playback where the remote left off.
                if (resumed && !keyguardManager.inKeyguardRestrictedInputMode()) {
                    director.seekTo(playerControls.getRemotePosition());
                    director.play();
                }
                playerControls.detachRemote();
            }
        } else {
            playerControls.attachRemote(remoteControl);
            // The TV plays now: closing the pairing dialog must not restart the local player.
            wasPlaying = false;
        }
    }

    @Override
    public final String getCurrentVideoId() {
        return director.getVideoId();
    }

    @Override
    public final int getPlaybackPosition() {
        return playerControls.isRemotePlaying() ? playerControls.getRemotePosition() : director.getCurrentPosition();
    }

}
