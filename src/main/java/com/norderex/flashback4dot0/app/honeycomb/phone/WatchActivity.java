/*
 * Runs a watch screen that plays a video, a list of ids, a playlist URI, a watch link or a search
 * result, or else shows an artist bio. Factory extras are read in onStart, which either authorizes
 * first or calls handleIntent, and loadContent then picks one source and starts the Director.
 * Player callbacks fill the info, related, comment and artist panels and set the playable flag
 * that gates menu actions. Orientation sets fullscreen in onConfigurationChanged, and
 * updateFullscreenBars hides the system bars only when no pause, menu, touch, remote overlay or ad
 * is in the way. HDMI, dock and remote callbacks switch embedded mode and move playback between
 * the remote overlay and the local player.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.ytremote.model.SsdpId;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.AppSettings;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.YouTubePlatformUtil;
import com.norderex.flashback4dot0.app.adapter.AdapterFactory;
import com.norderex.flashback4dot0.app.honeycomb.PlayerSetup;
import com.norderex.flashback4dot0.app.honeycomb.player.LiveBadgeOverlay;
import com.norderex.flashback4dot0.app.honeycomb.ui.ActionBarListener;
import com.norderex.flashback4dot0.app.playback.PlaybackMonitor;
import com.norderex.flashback4dot0.app.remote.RemoteControl;
import com.norderex.flashback4dot0.app.remote.RemoteListener;
import com.norderex.flashback4dot0.app.remote.RemoteControlManager;
import com.norderex.flashback4dot0.app.remote.CastSessionHelper;
import com.norderex.flashback4dot0.app.remote.SsdpRouter;
import com.norderex.flashback4dot0.app.plusone.PlusOneSharable;
import com.norderex.flashback4dot0.app.ui.ArtistBioPanel;
import com.norderex.flashback4dot0.app.ui.CommentPoster;
import com.norderex.flashback4dot0.app.ui.Plus1ButtonPanel;
import com.norderex.flashback4dot0.app.ui.RelatedVideosLoader;
import com.norderex.flashback4dot0.app.ui.RemoteOverlayController;
import com.norderex.flashback4dot0.app.ui.RemoteOverlayListener;
import com.norderex.flashback4dot0.app.ui.VideoActionsController;
import com.norderex.flashback4dot0.app.ui.VideoInfoView;
import com.norderex.flashback4dot0.app.ui.VideoRecorder;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.async.navigation.NavigatorFactory;
import com.norderex.flashback4dot0.core.gdata.SubtitleTrackSource;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.core.gdata.MusicService;
import com.norderex.flashback4dot0.core.gdata.StatsClient;
import com.norderex.flashback4dot0.core.gdata.SubtitleSource;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Branding;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.player.AdOverlay;
import com.norderex.flashback4dot0.core.player.DefaultAdOverlay;
import com.norderex.flashback4dot0.core.player.DefaultAdultContentHelper;
import com.norderex.flashback4dot0.core.player.DefaultBrandingOverlay;
import com.norderex.flashback4dot0.core.player.DefaultControllerOverlay;
import com.norderex.flashback4dot0.core.player.Director;
import com.norderex.flashback4dot0.core.player.DirectorException;
import com.norderex.flashback4dot0.core.player.PlayerController;
import com.norderex.flashback4dot0.core.player.PlayerListener;
import com.norderex.flashback4dot0.core.player.PlayerView;
import com.norderex.flashback4dot0.core.ui.AbstractWorkspace;
import com.norderex.flashback4dot0.core.ui.InteractionListener;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;
import com.norderex.flashback4dot0.core.ui.OrientationHelper;
import com.norderex.flashback4dot0.core.ui.PagedListView;
import com.norderex.flashback4dot0.core.ui.TabRow;
import com.norderex.flashback4dot0.core.ui.TabSelectionListener;
import com.norderex.flashback4dot0.core.ui.Workspace;
import com.norderex.flashback4dot0.core.utils.DockReceiver;
import com.norderex.flashback4dot0.core.utils.DockStateListener;
import com.norderex.flashback4dot0.core.utils.HdmiReceiver;
import com.norderex.flashback4dot0.core.utils.HdmiStateListener;
import com.norderex.flashback4dot0.core.utils.HelpUtils;
import com.norderex.flashback4dot0.core.utils.IntentUri;
import com.norderex.flashback4dot0.core.utils.NetworkStatus;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.utils.Util;
import com.norderex.flashback4dot0.coreicecream.ui.SystemUiController;
import com.norderex.flashback4dot0.coreicecream.ui.SystemUiListener;

import java.text.ParseException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements many listener interfaces, so one object receives action bar, remote, auth, player,
 * tab, touch, HDMI, dock and system UI callbacks. Most of them feed a few shared flags and then
 * call updateFullscreenBars, updateRemoteState or updatePadding.
 */
public class WatchActivity extends YouTubeActivity implements ActionBar.OnMenuVisibilityListener, ActionBarListener,
        RemoteListener, RemoteOverlayListener, AuthCallback, PlayerListener, TabSelectionListener,
        InteractionListener, HdmiStateListener, DockStateListener, SystemUiListener {

    private UserAuthorizer authorizer;
    private AdOverlay adOverlay;
    private RemoteControlManager remoteControlManager;
    CastSessionHelper castSessionHelper;
    private DockReceiver dockReceiver;
    private HdmiReceiver hdmiReceiver;
    RemoteOverlayController overlayController;
    private VideoActionsController actionsController;
    private SsdpRouter ssdpRouter;
    private YouTubeApplication app;
    private AppSettings accountManager;
    private MenuHelper menuController;
    DefaultControllerOverlay controllerOverlay;
    Director director;
    private ArtistBioPanel artistBioPanel;
    private VideoInfoView videoInfo;
    private RelatedVideosLoader relatedLoader;
    private CommentPoster commentPoster;
    /**
     * Starts empty and is set in onVideoLoaded, so that onConfigurationChanged can show the title
     * on entering fullscreen even when the video loaded in portrait.
     */
    private String videoTitle = "";
    private Workspace workspace;
    private TabRow tabRow;
    private PlayerView playerView;
    PlayerController playerController;
    private StatsClient playbackCallbacks;
    private GDataApi gdataApi;
    ErrorHandler errorHandler;
    private SharedPreferences prefs;
    private YouTubePlatformUtil platformUtil;

    private OrientationHelper orientationHelper;
    private SystemUiController systemUi;
    private KeyguardManager keyguardManager;

    private AudioManager audioManager;
    /**
     * Set from the loaded video in onVideoLoaded; onPlay shows the live badge only when this is
     * true.
     */
    private boolean live;
    /**
     * Read from the finish_on_ended extra; in onStopped a VIDEO_ENDED stop finishes the activity
     * only when this is set.
     */
    private boolean finishOnEnded;
    /**
     * Recomputed from the orientation on every configuration change (always false on S2), and
     * forced true in onStart for force-fullscreen launches.
     */
    private boolean fullscreen;
    /**
     * Comes from the force_fullscreen extra; it keeps the director embedded, locks sensor
     * landscape off S2, makes back finish and makes onFullscreenToggled do nothing.
     */
    private boolean forceFullscreen;
    private BecomingNoisyReceiver becomingNoisyReceiver;
    private ScreenOffReceiver screenOffReceiver;
    private LiveBadgeOverlay liveBadge;
    /**
     * True only between onResume and onPause; setRemoteControl restarts local playback after a
     * remote session only while it is true.
     */
    private boolean resumed;
    /**
     * Recomputed by applyVideo; onOptionsItemSelected runs video actions only while it is true.
     */
    private boolean playable;
    /**
     * Together with touching and playbackPaused, each of these flags vetoes hiding the bars in
     * updateFullscreenBars when true.
     */
    private boolean menuVisible;
    private boolean touching;
    private boolean playbackPaused;


    /**
     * Every factory stores the referrer as its toString, which onStart reads back as a string and
     * passes to the stats client. Each non-context argument goes through
     * Preconditions.checkNotNull before it is stored.
     */
    public static Intent createVideoIntent(Context context, String videoId, ListSpec referrer) {
        return new Intent(context, WatchActivity.class)
                .putExtra("video_id", Preconditions.checkNotNull(videoId))
                .putExtra("referrer", Preconditions.checkNotNull(referrer).toString());
    }

    /**
     * The authenticate flag makes onStart call authorizer.authorize first; handleIntent then runs
     * only from onAuthSuccess, and a cancel or an error finishes the activity.
     */
    public static Intent createAuthenticatedVideoIntent(Context context, String videoId, boolean authenticate,
                                                        ListSpec referrer) {
        return createVideoIntent(context, videoId, referrer).putExtra("authenticate", authenticate);
    }

    /**
     * onVideoLoaded reads the unfavorite_uri extra back and hands it to actionsController together
     * with the loaded video.
     */
    public static Intent createUnfavoriteIntent(Context context, String videoId, Uri favoriteUri, ListSpec referrer) {
        return new Intent(context, WatchActivity.class)
                .putExtra("video_id", Preconditions.checkNotNull(videoId))
                .putExtra("unfavorite_uri", Preconditions.checkNotNull(favoriteUri))
                .putExtra("referrer", Preconditions.checkNotNull(referrer).toString());
    }

    /**
     * With only artist_id set, loadContent reaches its artist branch and calls
     * artistBioPanel.searchArtist without starting the director.
     */
    public static Intent createArtistIntent(Context context, String artist, ListSpec referrer) {
        return new Intent(context, WatchActivity.class)
                .putExtra("artist_id", Preconditions.checkNotNull(artist))
                .putExtra("referrer", Preconditions.checkNotNull(referrer).toString());
    }

    /**
     * handleIntent reads playlist_start_position with a default of 0 and passes it as the start
     * index to NavigatorFactory.createForUri.
     */
    public static Intent createPlaylistIntent(Context context, Uri playlistUri, int position,
                                              boolean authenticate, ListSpec referrer) {
        return new Intent(context, WatchActivity.class)
                .putExtra("playlist_uri", Preconditions.checkNotNull(playlistUri))
                .putExtra("playlist_start_position", position).putExtra("authenticate", authenticate)
                .putExtra("referrer", Preconditions.checkNotNull(referrer).toString());
    }

    /**
     * Keeps the user authorizer, which onCreate passes to the adult content helper, panels and
     * action controller, and which onStart uses for the authenticate flow.
     */
    @Override
    protected final void injectApplication(YouTubeApplication application) {
        super.injectApplication(application);
        authorizer = application.getUserAuthorizer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this call comes
        // before super.onCreate and setContentView; the overlay feature lets the action bar float
        // over the player.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        // The S2 layout gets no action bar padding here; other layouts start padded, and the
        // onConfigurationChanged call at the end of onCreate recomputes the padding anyway.
        setContentView(Util.isS2Device()
                ? R.layout.s2_watch_activity
                : R.layout.watch_activity);
        if (!Util.isS2Device()) {
            updatePadding(true);
        }

        app = (YouTubeApplication) getApplication();
        accountManager = app.getAccountManager();
        Analytics analytics = app.getAnalytics();
        prefs = app.getPreferences();

        errorHandler = app.getErrorHandler();
        NetworkStatus networkStatus = app.getNetworkStatus();
        playerView = (PlayerView) findViewById(R.id.player);
        playerController = new PlayerController(playerView, accountManager, app.getNetworkNotificationManager());
        playerController.setNetworkStatus(networkStatus);
        playerController.setCaptionSetting(accountManager.getCaptionSetting());
        playerController.setQualitySetting(accountManager.getQualitySetting());
        playerController.addListener(new PlaybackMonitor(app));
        hdmiReceiver = new HdmiReceiver(this, this);
        dockReceiver = new DockReceiver(this, this);

        tabRow = (TabRow) findViewById(R.id.tabrow);
        workspace = (Workspace) findViewById(R.id.workspace);
        // bind returns the workspace to use from now on, and that result replaces the view found
        // in the layout.
        workspace = Workspace.bind(this, workspace, tabRow);
        workspace.setOnTabSelectedListener(this);

        gdataApi = app.getGDataApi();
        ImageClient imageClient = app.getImageClient();
        playbackCallbacks = app.getStatsClient();
        SubtitleSource subtitleSource = app.getSubtitleSource();
        SubtitleTrackSource captionClient = app.getSubtitleTrackSource();
        MusicService musicService = app.getMusicService();
        PlusOneSharable plusOneSharable = app.getPlusOneSharable();
        Navigator navigator = getNavigationHandler();
        castSessionHelper = app.getCastSessionHelper();

        liveBadge = new LiveBadgeOverlay(this);
        playerView.addView(liveBadge);

        DefaultAdultContentHelper adultContentHelper =
                new DefaultAdultContentHelper(this, prefs, authorizer, gdataApi);

        controllerOverlay = new DefaultControllerOverlay(this, analytics);
        controllerOverlay.setShowFullscreenInPortrait(getResources().getBoolean(R.bool.show_fullscreen_button_in_portrait));
        // The ad overlay is built on the controller overlay's time bar, so both act on the same
        // bar.
        adOverlay = new DefaultAdOverlay(this, controllerOverlay.getTimeBar());
        // The director is built from the player controller, the overlays and the app services;
        // this activity is passed in twice because it implements several of the listener
        // interfaces the director takes.
        director = Director.createDirector(playerController, this, prefs, gdataApi, subtitleSource, playbackCallbacks,
                captionClient, adultContentHelper, analytics, app.getClientId(), this, controllerOverlay,
                new DefaultBrandingOverlay(this), adOverlay, errorHandler, networkStatus, app.getAdsClient(),
                app.getAutoplayHelper());

        // onSaveInstanceState always writes stopped as true, so any activity recreated from saved
        // state starts with its new director suspended.
        if (savedInstanceState != null && savedInstanceState.getBoolean("stopped")) {
            director.suspend();
        }

        overlayController = new RemoteOverlayController(playerController, this, imageClient, captionClient, analytics, this);
        overlayController.setShowFullscreenInPortrait(getResources().getBoolean(R.bool.show_fullscreen_button_in_portrait));
        playerView.addView(overlayController.getView());

        View[] views = director.getViews();
        // Copies into an array one slot longer so the remote overlay view joins the director's
        // views; for example, three director views give a four-element array whose last entry is
        // the overlay view, and all of them become the system UI controller's control views.
        View[] controlViews = Arrays.copyOf(views, views.length + 1);
        controlViews[views.length] = overlayController.getView();
        systemUi = new SystemUiController(getWindow(), getActionBar(), playerView, controlViews, this);
        // On S2 the bar is marked visible and then hidden at once, because onConfigurationChanged
        // never changes its visibility on S2.
        if (Util.isS2Device()) {
            systemUi.setBarVisible(true);
            systemUi.setHidden(true);
        }

        platformUtil = app.getPlatformUtil();
        RequestQueue relatedQueue = gdataApi.getRelatedQueue();
        videoInfo = new Plus1ButtonPanel(this, findViewById(R.id.watch_video_info), analytics,
                navigator, gdataApi, imageClient, this, authorizer, plusOneSharable, networkStatus);
        relatedLoader = new RelatedVideosLoader(this, (ListCallbacks) findViewById(R.id.related),
                AdapterFactory.createDetailedVideoAdapter(this, imageClient, musicService, app.getDisplayConfig()),
                navigator, relatedQueue, authorizer, gdataApi.getRequestFactory(), analytics, errorHandler);
        commentPoster = new CommentPoster(this, (PagedListView) findViewById(R.id.comments),
                gdataApi, app.getSignInPrompter(), app.getAccountManager(), analytics, errorHandler, true);
        artistBioPanel = new ArtistBioPanel(this, director, navigator, musicService, gdataApi,
                analytics, errorHandler);

        ssdpRouter = app.getSsdpRouter();
        app.getScreenPairingService();
        app.getAtHomeRemoteControl();

        actionsController = new VideoActionsController(this, gdataApi, authorizer,
                app.getSignInPrompter(), app.getAccountManager(), castSessionHelper, ssdpRouter, app.getScreenPairingService(),
                overlayController.getOverlay(), getRemoteHandler(), analytics, videoInfo, platformUtil,
                navigator, errorHandler, playerController);
        videoInfo.setLikeListener(actionsController);

        menuController = new MenuHelper();

        becomingNoisyReceiver = new BecomingNoisyReceiver(this);
        screenOffReceiver = new ScreenOffReceiver(this);
        PlayerSetup.attach(this, director);
        if (!Util.isS2Device()) {
            orientationHelper = new OrientationHelper(this);
        }

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        getActionBar().addOnMenuVisibilityListener(this);

        getMenuHelper().addListener(this);

        remoteControlManager = app.getRemoteControlManager();

        // Applies the current configuration once so that layout, padding, bars and menu match from
        // the start. It has to stay after the creation of tabRow, workspace, systemUi,
        // controllerOverlay, overlayController, director and menuController, since it uses all of
        // them.
        onConfigurationChanged(getResources().getConfiguration());

        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
    }

    @Override
    public void onStart() {
        Intent intent = getIntent();
        boolean authenticate = intent.getBooleanExtra("authenticate", false);
        // Force-fullscreen sets fullscreen and embedded mode on the director up front and, except
        // on S2, locks sensor landscape before any content loads.
        forceFullscreen = intent.getBooleanExtra("force_fullscreen", false);
        if (forceFullscreen) {
            fullscreen = true;
            director.setEmbedded(true);
            director.setFullscreen(true);
            if (!Util.isS2Device()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        finishOnEnded = intent.getBooleanExtra("finish_on_ended", false);
        hdmiReceiver.register();
        dockReceiver.register();
        String referrer = intent.getStringExtra("referrer");

        // An explicit referrer extra wins; only when it is missing or empty does a media search
        // action get the MEDIA_SEARCH referrer, and otherwise none is set.
        if (!TextUtils.isEmpty(referrer)) {
            playbackCallbacks.setReferrer(referrer);
        }
        else if ("android.media.action.MEDIA_PLAY_FROM_SEARCH".equals(intent.getAction())) {
            playbackCallbacks.setReferrer(ChannelListSpecs.MEDIA_SEARCH.toString());
        }

        app.setActiveScreen(2);

        // With authentication, loading waits for the onAuthSuccess, onAuthCancel or onAuthError
        // callback; without it, the intent is handled at once with a null userAuth.
        if (authenticate) {
            authorizer.authorize(this, this);
        } else {
            handleIntent(getIntent(), null);
        }

        // Audio focus is requested with a null listener and abandoned in onStop with the same null
        // listener.
        audioManager.requestAudioFocus(null, AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.AUDIOFOCUS_GAIN);

        // These starts and the listener registration pair with the stops and removals in onStop.
        becomingNoisyReceiver.start();
        screenOffReceiver.start();
        remoteControlManager.addListener(this);
        super.onStart();
    }

    private void handleIntent(Intent intent, UserAuth userAuth) {
        // A media search carrying a non-empty query sends a search request whose callback holds
        // the intent and userAuth, then returns. An empty or missing query falls through to the
        // extras below.
        if ("android.media.action.MEDIA_PLAY_FROM_SEARCH".equals(intent.getAction())) {
            String query = intent.getStringExtra("query");
            if (!TextUtils.isEmpty(query)) {
                gdataApi.getUploadQueue().request(gdataApi.getRequestFactory()
                        .getVideoSearchRequest(query, GDataRequestFactory.TimeFilter.ALL_TIME), MainThreadCallback.create(this,
                        new AuthRequestCallback(this, intent, userAuth)));
                return;
            }
        }

        Uri playlistUri;
        String videoId;
        Uri intentUri = intent.getData();
        videoId = intent.getStringExtra("video_id");
        playlistUri = intent.getParcelableExtra("playlist_uri");
        int playlistStartPosition = intent.getIntExtra("playlist_start_position", 0);
        String artistId = intent.getStringExtra("artist_id");

        // A single video id becomes a one-element list so loadContent treats it the same way as a
        // list of ids; with no id, the list stays null.
        List<String> playlist = null;
        if (!TextUtils.isEmpty(videoId)) {
            playlist = new LinkedList<String>();
            playlist.add(videoId);
        }

        loadContent(userAuth, intentUri, playlist, playlistUri, playlistStartPosition, artistId);
    }

    /**
     * Uses the first source present in this order: id list, playlist URI, artist id, data URI. If
     * none is present, or the data URI does not parse, the activity finishes. Only the artist
     * branch leaves the director unstarted.
     */
    final void loadContent(UserAuth userAuth, Uri intentUri, List<String> playlistUris,
                           Uri playlistUri, int playlistStartPosition, String artistId) {
        Intent intent = getIntent();
        app.prepareForPlayback();
        if (playlistUris != null && !playlistUris.isEmpty()) {
            // A single id uses createForId; two or more ids use createForIds, starting at index 0.
            com.norderex.flashback4dot0.core.async.navigation.Navigator sequencer = playlistUris.size() == 1
                    ? NavigatorFactory.createForId(gdataApi, playlistUris.get(0), userAuth)
                    : NavigatorFactory.createForIds(gdataApi, playlistUris, userAuth, 0);
            director.start(sequencer, userAuth);

        } else if (playlistUri != null) {
            com.norderex.flashback4dot0.core.async.navigation.Navigator sequencer = NavigatorFactory.createForUri(gdataApi, playlistUri, userAuth,
                    playlistStartPosition);
            director.start(sequencer, userAuth);

        } else if (artistId != null) {
            artistBioPanel.searchArtist(artistId);

        } else if (intentUri != null) {
            // parseWatchUri returns null for a URI it cannot use, which ends in finish; a parsed
            // URI also passes its start time and params to the director.
            IntentUri uri = HelpUtils.parseWatchUri(intentUri);
            if (uri != null) {
                director.start(NavigatorFactory.createForId(gdataApi, uri.videoId, userAuth),
                        userAuth, uri.startTime, uri.params);
                // When the intent also carries a youtube_tv_uid, the router connects to that id
                // with a callback that holds the video id.
                String ssdpId = intent.getStringExtra("youtube_tv_uid");
                if (ssdpId != null) {
                    String videoId = uri.videoId;
                    SsdpId id = new SsdpId(ssdpId);
                    ssdpRouter.connect(id, new SsdpConnectCallback(this, videoId));
                }

            } else {
                L.warn("invalid intercepted URI");
                finish();
            }
        } else {
            L.warn("invalid intent format");
            finish();
        }
    }

    /**
     * Runs the deferred intent handling with the auth obtained from the authorize call in onStart.
     */
    @Override
    public final void onAuthSuccess(UserAuth userAuth) {
        handleIntent(getIntent(), userAuth);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An unparsable URI finishes this activity. A URI for the video the overlay already has is
        // ignored, and any other video starts a fresh watch intent with the WATCH_LINK referrer.
        super.onNewIntent(intent);
        IntentUri uri;
        try {
            uri = IntentUri.parse(intent.getData());
        } catch (ParseException e) {
            L.error("invalid intercepted URI", e);
            finish();
            return;
        }
        if (overlayController.getCurrentVideoId() != null && overlayController.getCurrentVideoId().equals(uri.videoId)) {
            return;
        }
        startActivity(createVideoIntent(this, uri.videoId, ChannelListSpecs.WATCH_LINK));
    }

    @Override
    public final void onAuthCancel() {
        finish();
    }

    @Override
    public final void onAuthError(Exception e) {
        L.error("error authenticating for playlist request", e);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(Util.isS2Device()
                ? R.menu.s2_watch_menu
                : R.menu.watch_menu, menu);

        // menuController keeps the inflated menu so later update, fullscreen and touch changes can
        // act on it.
        menuController.setMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menuController.update();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until applyVideo marks a video playable, every item goes to the superclass, so none of
        // the video actions below run for a missing or unplayable video.
        if (!playable) return super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            // Each action can appear both as an action bar item and as an overflow item; both ids
            // lead to the same controller call.
            case R.id.menu_add_to:
            case R.id.menu_add_to_overflow:
                actionsController.addToPlaylist();
                break;
            case R.id.menu_share:
            case R.id.menu_share_overflow:
                actionsController.share();
                break;
            case R.id.menu_like:
                actionsController.like();
                break;
            case R.id.menu_dislike:
                actionsController.dislike();
                break;
            case R.id.menu_add_youtube_tv:
                actionsController.addYouTubeTv();
                break;
            case R.id.menu_copy_url:
                actionsController.copyUrl();
                break;
            case R.id.menu_flag:
                actionsController.flag();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public final void onReady() {
        // Clears state for the next video: applyVideo(null, null) sets playable to false, the
        // panels reset, and the workspace returns to its first screen.
        applyVideo(null, null);
        videoInfo.showLoading();
        relatedLoader.clear();
        commentPoster.clearVideo();
        artistBioPanel.reset();
        workspace.setCurrentScreen(0);
    }

    private void applyVideo(Video video, Uri unfavoriteUri) {
        actionsController.setVideo(video, unfavoriteUri);
        // Playable means state PLAYABLE, or PROCESSING for a live video. A live stream still in
        // PROCESSING counts; a non-live PROCESSING video, or a null video, does not.
        playable = video != null
                && (video.state == Video.State.PLAYABLE
                || (video.state == Video.State.PROCESSING && video.isLive()));
    }

    @Override
    public final void onVideoLoaded(Video video) {
        // The title is always stored but shown only in fullscreen; onConfigurationChanged shows it
        // later when fullscreen starts.
        videoTitle = video.title;
        if (fullscreen) {
            setTitleText(videoTitle);
        }
        Uri unfavoriteUri = getIntent().getParcelableExtra("unfavorite_uri");
        applyVideo(video, unfavoriteUri);
        videoInfo.bindVideo(video);
        relatedLoader.setVideo(video);
        commentPoster.setVideo(video);
        artistBioPanel.showVideo(video);
        overlayController.setVideo(video);
        // The badge is hidden here and shown again by onPlay when live is true.
        liveBadge.hide();
        live = video.isLive();
        authorizer.authorize(new VideoRecorder(video, this, this.gdataApi, this.errorHandler));
    }

    @Override
    public final void onError(DirectorException e) {
        // Only REQUEST_FAILED errors are shown, with the same message in the info panel and in the
        // remote overlay; other reasons are not handled here.
        if (e.reason == DirectorException.ErrorReason.REQUEST_FAILED) {
            videoInfo.showStatus(e.getMessage());
            overlayController.showError(e.getMessage());
        }
    }

    @Override
    public final void onRetry() {
        director.restart(false);
    }

    @Override
    public void onBackPressed() {
        // In force-fullscreen mode, back finishes the activity instead of taking the default path.
        if (forceFullscreen) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Syncs the overlay with whatever remote control the manager holds now, and a null one
        // clears the overlay's. resumed is set last and is read by setRemoteControl.
        RemoteControl remoteControl = remoteControlManager.getRemoteControl();
        if (remoteControl != null) {
            overlayController.setRemoteControl(remoteControl);
        } else {
            overlayController.clearRemoteControl();
        }
        overlayController.resume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        // Suspends and pauses local playback and the overlay. Clearing resumed stops
        // setRemoteControl from restarting local playback while the activity is not resumed.
        director.suspend();
        playerController.pause();
        overlayController.pause();
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Undoes each registration made in onStart and shows the system bars again.
        audioManager.abandonAudioFocus(null);
        becomingNoisyReceiver.stop();
        screenOffReceiver.stop();
        hdmiReceiver.unregister();
        dockReceiver.unregister();
        systemUi.setHidden(false);
        remoteControlManager.removeListener(this);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("stopped", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Releases the director. orientationHelper exists only off S2, so the same check guards
        // its disable.
        director.release();
        if (!Util.isS2Device()) {
            orientationHelper.disable();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape means fullscreen, except on S2, which is pinned to landscape and never treated
        // as fullscreen.
        fullscreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (Util.isS2Device()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            fullscreen = false;
        }
        // In fullscreen the tab row and workspace are removed from the layout, leaving the player
        // alone on screen.
        int monitorVisibility = fullscreen
                ? View.GONE
                : View.VISIBLE;

        tabRow.setVisibility(monitorVisibility);
        workspace.setVisibility(monitorVisibility);

        // Java binds && tighter than ||, so padding applies when not fullscreen on a non-S2
        // device, or when running below Jelly Bean while the remote overlay is active.
        updatePadding((!fullscreen && !Util.isS2Device()) || Util.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN && overlayController.isActive());

        ViewGroup.LayoutParams params = playerView.getLayoutParams();
        if (!Util.isS2Device()) {
            systemUi.setBarVisible(fullscreen);
        }
        // The time bar overlays the video outside fullscreen, and always on versions below Jelly
        // Bean.
        controllerOverlay.setTimeBarIsOverlay(!fullscreen || Util.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN);
        // Fullscreen uses a translucent action bar showing the title, tries to hide the bars, and
        // lets the player match its parent in both directions.
        if (fullscreen) {
            setTitleText(videoTitle);
            getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.darker_transparent)));
            updateFullscreenBars();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            if (!Util.isS2Device()) {
                systemUi.setHidden(false);
            }
            // Setting the flags to 0 under the FLAG_FULLSCREEN mask clears only that flag.
            getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideTitle();
            getActionBar().setBackgroundDrawable(Util.isS2Device()
                    ? new ColorDrawable(getResources().getColor(R.color.darker_transparent))
                    : getResources().getDrawable(R.drawable.bg_stripes_dark_drawable));
            // Portrait sizes the player to the display width at 16:9; a width of 1080 pixels gives
            // 1080 / 1.777 = 607.8, truncated to 607. S2 then overrides the height with a fixed
            // 480.
            params.width = getWindowManager().getDefaultDisplay().getWidth();
            params.height = (int)(params.width / 1.777f); // 16:9
            if (Util.isS2Device()) {
                params.height = 480;
            }
        }
        // The director, overlay and menu are told after the layout has changed, and
        // closeOptionsMenu drops any menu that was opened in the old layout.
        director.onConfigurationChanged(newConfig);
        overlayController.onConfigurationChanged(newConfig);
        menuController.setFullscreen(fullscreen);
        closeOptionsMenu();
    }

    @Override
    public final void onPlay() {
        // playbackPaused is cleared before updateFullscreenBars, so the bars can hide once
        // playback starts.
        playbackPaused = false;
        if (live) {
            liveBadge.show();
        }
        updateFullscreenBars();
    }

    @Override
    public final void onPlaybackPaused() {
        // Sets the flag that blocks hiding, and in fullscreen or on S2 shows the bars again.
        playbackPaused = true;
        liveBadge.hide();
        if (fullscreen || Util.isS2Device()) {
            systemUi.setHidden(false);
        }
    }

    /**
     * Only ever hides the bars, and only when fullscreen (or S2), playing, with no menu, touch,
     * remote overlay or director overlay in the way. Showing them again is done by onPlaybackPaused,
     * onEnd, onFullscreenChanged and onConfigurationChanged.
     */
    private void updateFullscreenBars() {
        if ((fullscreen || Util.isS2Device())
                && !playbackPaused && !menuVisible && !touching && !overlayController.isActive()
                && !director.isPlayingAd()) {
            systemUi.setHidden(true);
        }
    }

    /**
     * Force-fullscreen keeps its landscape lock, and S2 has no orientationHelper, so both return
     * before it is touched. Otherwise the orientation is sensor landscape while fullscreen and
     * sensor portrait once it leaves fullscreen.
     */
    @Override
    public final void onFullscreenToggled(boolean fullscreen) {
        if (forceFullscreen || Util.isS2Device()) {
            return;
        }
        setRequestedOrientation(fullscreen
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        orientationHelper.enable();
    }

    @Override
    public final void onBrandingLoaded(Branding branding) {
        videoInfo.showBranding(branding);
        relatedLoader.loadRelated(branding);
    }

    @Override
    public final void onEnd() {
        // Off S2 the bars come back when playback ends; on S2 they are left as they are.
        if (!Util.isS2Device()) {
            systemUi.setHidden(false);
        }
    }

    @Override
    public final void onStopped(Director.StopReason reason) {
        // AUTOPLAY_DENIED shows a toast and then finishes. VIDEO_ENDED finishes only when
        // finishOnEnded is set. Every other reason finishes at once.
        if (reason == Director.StopReason.AUTOPLAY_DENIED) {
            Util.showToast(this, R.string.autoplay_restriction, Toast.LENGTH_LONG);
        } else if (reason == Director.StopReason.VIDEO_ENDED && !finishOnEnded) {
            return;
        }
        finish();
    }

    @Override
    protected final Dialog createDialog(int id) {
        // One id builds the comment dialog, four other ids go to the action controller, and every
        // other id gets null.
        return id == 1000 ? commentPoster.createCommentDialog()
                :id == 1005 || id == 1012 || id == 1015 || id == 1023
                ? actionsController.createDialog(id)
                : null;
    }

    @Override
    public final void onTabSelectionRequested(int index, AbstractWorkspace.SelectionMethod selectionMethod) {
        // The tab label is the child's tag, which must be a String. Fling and tap selections are
        // tracked under their own category; any other selection method returns untracked.
        String label = (String) workspace.getChildAt(index).getTag();
        String category;
        switch (selectionMethod) {
            case FLING:
                category = "WatchTabFling";
                break;
            case TAP:
                category = "WatchTabTap";
                break;
            default:
                return;
        }
        getAnalytics().trackEvent(category, label);
    }

    @Override
    public final void onTabChanged(int index) {
        // ignored.
    }

    /**
     * Sets the top padding of the view, such that it can accommodate or ignore the actionbar.
     */
    private void updatePadding(boolean withActionBar) {
        View view = findViewById(R.id.watch);
        // Resolves the theme's actionBarSize to pixels, using 0 if the attribute is missing, and
        // recycles the TypedArray once it has been read.
        TypedArray attributes = getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int actionBarHeight = (int) attributes.getDimension(0, 0);
        attributes.recycle();
        int padding = withActionBar ? actionBarHeight : 0;
        view.setPadding(0, padding, 0, 0);
    }

    @Override
    public void onMenuVisibilityChanged(boolean isVisible) {
        // An open menu blocks hiding; when the menu closes, hiding is tried again.
        menuVisible = isVisible;
        updateFullscreenBars();
    }

    @Override
    public final void onTouchStart() {
        // While a touch is in progress the bars stay; onTouchEnd clears the flag and tries hiding
        // again.
        touching = true;
        menuController.onTouchStart();
    }

    @Override
    public final void onTouchEnd() {
        touching = false;
        menuController.onTouchEnd();
        updateFullscreenBars();
    }

    @Override
    public final void onRemoteConnected() {
        // Both remote callbacks recompute embedded mode and the orientation from the current HDMI
        // and dock state.
        updateRemoteState();
    }

    @Override
    public final void onRemoteStatusChanged() {
        updateRemoteState();
        // Re-show the action bar if it is currently showing.
        ActionBar actionBar = getActionBar();
        if (actionBar.isShowing()) {
            actionBar.hide();
            actionBar.show();
        }
    }

    private void updateRemoteState() {
        // Remote output means an HDMI connection or any dock state other than undocked. Either of
        // these, or force-fullscreen, puts the director in embedded mode.
        boolean remote = hdmiReceiver.isConnected() || dockReceiver.getDockState() != Intent.EXTRA_DOCK_STATE_UNDOCKED;
        director.setEmbedded(remote || forceFullscreen);
        if (remote) {
            // Off S2, remote output frees the orientation; without it, force-fullscreen restores
            // its sensor landscape lock. In every other case the orientation is left as it was set
            // elsewhere.
            if (!Util.isS2Device()) {
                orientationHelper.disable();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else if (forceFullscreen && !Util.isS2Device()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    protected final String getScreenName() {
        return "yt_watch";
    }

    @Override
    public final void onFullscreenChanged(boolean isVisible) {
        // Uses the same padding rule as onConfigurationChanged, but with isVisible in place of the
        // remote overlay being active; visible shows the bars, hidden tries to hide them.
        updatePadding((!fullscreen && !Util.isS2Device()) || Util.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN && isVisible);
        if (isVisible) {
            systemUi.setHidden(false);
        } else {
            updateFullscreenBars();
        }
    }

    @Override
    public final void onSearchExpand() {
        // An expanded search is treated like an open menu, so the bars stay up until the search
        // collapses.
        onMenuVisibilityChanged(true);
    }

    @Override
    public final void onSearchCollapse() {
        onMenuVisibilityChanged(false);
    }

    @Override
    public final boolean onSearchSubmit(String query, boolean b) {
        return false;
    }

    @Override
    public final void onUiRevealed() {
        // A revealed UI is handled the same way as shown controls.
        onControlsShown();
    }

    @Override public final void onSeekStart() {
    }

    @Override public final void onSeekEnd() {
    }

    @Override
    public final void onControlsShown() {
        // The controller overlay shows its controls only in fullscreen.
        if (fullscreen) {
            controllerOverlay.showControls();
        }
    }

    /**
     * The player's controls went away, so the bars may hide again.
     */
    @Override
    public final void onControlsHidden() {
        updateFullscreenBars();
    }

    /**
     * The bars stay shown while an ad plays; updateFullscreenBars does not hide them then.
     */
    @Override
    public final void onAdStarted() {
        if (!Util.isS2Device()) {
            systemUi.setHidden(false);
        }
    }

    @Override
    public final void setRemoteControl(RemoteControl remoteControl) {
        super.setRemoteControl(remoteControl);
        // A new remote control goes straight to the overlay; null means the remote session has
        // ended.
        if (remoteControl != null) {
            overlayController.setRemoteControl(remoteControl);
            return;
        }
        // When a remote session ends, local playback resumes at the remote position, but only
        // while the activity is resumed and not behind the lock screen; the overlay is cleared in
        // either case.
        if (overlayController.hasRemoteSession()) {
            if (resumed && !keyguardManager.inKeyguardRestrictedInputMode()) {
                director.seekTo(overlayController.getRemotePosition());
                director.play();
            }
            overlayController.clearRemoteControl();
        }
    }

    @Override
    public final String getVideoId() {
        return director.getVideoId();
    }

    @Override
    public final int getPosition() {
        // While the remote overlay is active the remote position is reported; otherwise the
        // director's local position is.
        return overlayController.isActive() ? overlayController.getRemotePosition() : director.getCurrentPosition();
    }
}
