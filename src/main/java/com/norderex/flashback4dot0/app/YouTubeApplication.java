/*
 * Acts as the process-wide registry of services. Each getter builds its object on the first call,
 * keeps it in a field and returns that same object afterwards; the getters are synchronized on the
 * application, and nested calls from one getter to another reenter the same lock. Services are
 * built through one another, so one first call can build several: getAccountManager builds the
 * user authorizer, which builds the data API, which builds the shared HTTP client. The network
 * clients share one four-thread request pool, the one HTTP client, one clock and the base URI as
 * it stood when each was built. A few getters (stats client, config, stream params, recent
 * suggestions) return a new object on every call.
 */
package com.norderex.flashback4dot0.app;

import android.accounts.AccountManager;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;
import android.support.place.connector.Broker;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.net.PrefetchStatsReporter;
import com.norderex.flashback4dot0.app.plusone.PlusOneService;
import com.norderex.flashback4dot0.app.plusone.PlusOneSharable;
import com.norderex.flashback4dot0.app.prefetch.PrefetchCache;
import com.norderex.flashback4dot0.app.prefetch.StreamParams;
import com.norderex.flashback4dot0.app.remote.AtHomeRemoteControl;
import com.norderex.flashback4dot0.app.remote.CastSessionHelper;
import com.norderex.flashback4dot0.app.remote.RemoteControlManager;
import com.norderex.flashback4dot0.app.remote.CloudScreenManager;
import com.norderex.flashback4dot0.app.remote.RemoteControl;
import com.norderex.flashback4dot0.app.remote.ScreenManager;
import com.norderex.flashback4dot0.app.remote.SsdpRouter;
import com.norderex.flashback4dot0.app.ui.NowPlayingNotifier;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.DisplayConfig;
import com.norderex.flashback4dot0.core.BaseApplication;
import com.norderex.flashback4dot0.core.Config;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.AuthConfig;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.converter.AppInfo;
import com.norderex.flashback4dot0.core.gdata.AdsClient;
import com.norderex.flashback4dot0.core.gdata.ImageLoader;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageRequestOptions;
import com.norderex.flashback4dot0.core.gdata.GDataClient;
import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.core.gdata.PlaybackStatsReporter;
import com.norderex.flashback4dot0.core.gdata.MusicClient;
import com.norderex.flashback4dot0.core.gdata.MusicService;
import com.norderex.flashback4dot0.core.gdata.StatsClient;
import com.norderex.flashback4dot0.core.gdata.SubtitleLoader;
import com.norderex.flashback4dot0.core.gdata.SubtitleSource;
import com.norderex.flashback4dot0.core.gdata.SubtitleTrackSource;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Stream;
import com.norderex.flashback4dot0.core.player.AutoplayHelper;
import com.norderex.flashback4dot0.core.utils.Clock;
import com.norderex.flashback4dot0.core.utils.NetworkNotificationManager;
import com.norderex.flashback4dot0.core.utils.NetworkStatus;
import com.norderex.flashback4dot0.core.utils.SystemClock;
import com.norderex.flashback4dot0.core.utils.Util;
import com.norderex.flashback4dot0.coreicecream.DeviceCapabilities;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The application: creates the services that every screen asks it for, each once, on first use.
 * The video data server's base URI is the preference "gdata_base_uri", by default the resource
 * of that name.
 */
public class YouTubeApplication extends BaseApplication {

    /**
     * getBaseUri reads this key only when each client is built, so clients that already exist keep
     * the URI they were given when it changes.
     */
    public static final String BASE_URI_KEY = "gdata_base_uri";

    private static final String ACCOUNT_TYPE = "com.google";

    /**
     * Shared by the account-manager auth config and the AppState made in getGlobals, so changing
     * it changes both.
     */
    private static final String AUTH_TOKEN_TYPE = "video_data";

    /**
     * One clock instance is passed to every client that needs time, so they all read the same
     * source.
     */
    private final Clock clock = new SystemClock();

    /**
     * Shared by the data API, image, music, ads, subtitle and stats clients and the SSDP router,
     * so all of their queued tasks compete for these four threads.
     */
    private final Executor requestExecutor = Executors.newFixedThreadPool(4);

    /**
     * Passed only to the image loader as its second executor; being a single thread, the tasks the
     * loader puts here run one at a time in submission order.
     */
    private final Executor cpuExecutor = Executors.newSingleThreadExecutor();

    private SharedPreferences preferences;

    private HttpClient httpClient;

    private GDataClient gdataApi;

    private UserAuthorizer userAuthorizer;

    private ImageClient imageClient;

    private MusicService musicService;

    private ErrorHandler errorHandler;

    private Analytics analytics;

    private DisplayConfig displayConfig;

    private NetworkStatus networkStatus;

    /**
     * Built by getAccountManager from the preferences and the user authorizer; getPrefetchCache
     * also depends on it.
     */
    private AppSettings accountManager;

    private SignInPrompter signInPrompter;

    /**
     * One manager shared by the home-device remote control and the cast session helper, so both
     * report to the same object.
     */
    private RemoteControlManager remoteControlManager;

    private YouTubePlatformUtil platformUtil;

    /**
     * How many channels the user subscribes to, as the guide last counted; subscribe clicks are
     * tracked with it.
     */
    private int subscriptionCount;

    /**
     * Rows inflated through the application, as the tablet's categories list inflates its own,
     * take the tablet home's dark theme.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        setTheme(android.R.style.Theme_DeviceDefault);
    }

    public void setSubscriptionCount(int count) {
        subscriptionCount = count;
    }

    public int getSubscriptionCount() {
        return subscriptionCount;
    }

    /**
     * The screen in front, as it reports itself (2 is the watch screen).
     */
    private int activeScreen;

    public void setActiveScreen(int screen) {
        activeScreen = screen;
    }

    /**
     * Readies what playback reads before a video is loaded: the prefetched streams.
     */
    public void prepareForPlayback() {
        // Called only for its side effect: the first call builds the prefetch cache, which ensures
        // its download service and cleans other sessions; later calls return at once.
        getPrefetchCache();
    }

    /**
     * Opens the private "youtube" preferences file on first use; every service here that takes
     * preferences gets this same object.
     */
    public SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = getSharedPreferences("youtube", MODE_PRIVATE);
        }
        return preferences;
    }

    public Uri getBaseUri() {
        // Read again on every call, so a client built after the preference changes sees the new
        // value.
        return Uri.parse(getPreferences().getString(BASE_URI_KEY, getString(R.string.gdata_base_uri)));
    }

    /**
     * Plain HTTP: the video data server is reached on this machine.
     */
    private synchronized HttpClient getHttpClient() {
        // Built once and shared by every network client; the pooling connection manager lets
        // requests from the four request threads reuse connections instead of opening one per
        // call.
        if (httpClient == null) {
            httpClient = HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
        }
        return httpClient;
    }

    /**
     * Makes a new AuthConfig on each call, so the data API and the user authorizer each hold their
     * own, built from the same account type and token type.
     */
    private AuthConfig getAuthConfig() {
        return new AuthConfig(AccountManager.get(this), ACCOUNT_TYPE, AUTH_TOKEN_TYPE);
    }

    public synchronized GDataApi getGDataApi() {
        if (gdataApi == null) {
            // Building the data API also builds the shared HTTP client if it does not exist yet;
            // the base URI is fixed at this moment.
            gdataApi = new GDataClient(requestExecutor, getHttpClient(), clock, getBaseUri(), getAuthConfig(),
                    getContentResolver());
        }
        return gdataApi;
    }

    @Override
    public synchronized UserAuthorizer getUserAuthorizer() {
        if (userAuthorizer == null) {
            // Builds the data API first if needed, so the authorizer and every other caller share
            // the one API instance.
            userAuthorizer = new UserAuthorizer(getAuthConfig(), getPreferences(), getGDataApi());
        }
        return userAuthorizer;
    }

    public synchronized ImageClient getImageClient() {
        if (imageClient == null) {
            // Images are cached on disk in an "images" folder under the cache directory; the
            // request options and the tablet flag are fixed on the first call.
            imageClient = ImageLoader.create(requestExecutor, cpuExecutor, getHttpClient(),
                    new File(getCacheDir(), "images").getPath(), clock, new ImageRequestOptions(320, 480, 88, true, true),
                    Util.isTablet(this));
        }
        return imageClient;
    }

    public synchronized MusicService getMusicService() {
        if (musicService == null) {
            musicService = new MusicClient(requestExecutor, getHttpClient(), clock, getBaseUri());
        }
        return musicService;
    }

    public synchronized ErrorHandler getErrorHandler() {
        if (errorHandler == null) {
            errorHandler = new ErrorHandler(this);
        }
        return errorHandler;
    }

    public synchronized Analytics getAnalytics() {
        if (analytics == null) {
            analytics = new Analytics();
        }
        return analytics;
    }

    public synchronized DisplayConfig getDisplayConfig() {
        if (displayConfig == null) {
            displayConfig = new DisplayConfig(new DeviceCapabilities(this));
        }
        return displayConfig;
    }

    @Override
    public synchronized NetworkStatus getNetworkStatus() {
        if (networkStatus == null) {
            networkStatus = new NetworkStatus(this);
        }
        return networkStatus;
    }

    public synchronized AppSettings getAccountManager() {
        if (accountManager == null) {
            // On the first call this can build the user authorizer, and through it the data API
            // and HTTP client, before the settings object itself.
            accountManager = new AppSettings(getPreferences(), getUserAuthorizer());
        }
        return accountManager;
    }

    public synchronized RemoteControlManager getRemoteControlManager() {
        if (remoteControlManager == null) {
            remoteControlManager = new RemoteControlManager();
        }
        return remoteControlManager;
    }

    private AtHomeRemoteControl atHomeRemoteControl;

    /**
     * The player of the home media device, which takes over as remote control while its media route
     * is selected.
     */
    public synchronized AtHomeRemoteControl getAtHomeRemoteControl() {
        if (atHomeRemoteControl == null) {
            // Builds the remote-control manager first if needed, so this player and the cast
            // session helper share it; a new Broker is made only on this first call.
            atHomeRemoteControl = new AtHomeRemoteControl(this,
                    new Broker(), getRemoteControlManager());
        }
        return atHomeRemoteControl;
    }

    public synchronized SignInPrompter getSignInPrompter() {
        if (signInPrompter == null) {
            // Whichever of the data API, error handler and analytics do not exist yet are built
            // here first.
            signInPrompter = new SignInPrompter(getGDataApi(), getErrorHandler(), getAnalytics());
        }
        return signInPrompter;
    }

    public synchronized YouTubePlatformUtil getPlatformUtil() {
        if (platformUtil == null) {
            platformUtil = new YouTubePlatformUtil();
        }
        return platformUtil;
    }

    /**
     * Names this app to the video data server.
     */
    public String getClientId() {
        return getString(R.string.client_id);
    }

    public SearchRecentSuggestions getRecentSuggestions() {
        // Makes a new SearchRecentSuggestions on each call, backed by the provider's authority in
        // its queries mode.
        return new SearchRecentSuggestions(this, RecentSuggestionsProvider.AUTHORITY,
                RecentSuggestionsProvider.DATABASE_MODE_QUERIES);
    }

    /**
     * The country the feeds are picked for.
     */
    public String getRegion() {
        return Util.getCountryCode(this);
    }

    public String getVersionName() {
        try {
            // Returns an empty string if the package manager cannot find this app's own package,
            // so callers never see the checked exception.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private CastSessionHelper castSessionHelper;

    private SsdpRouter ssdpRouter;

    private ScreenManager screenPairingService;

    private NowPlayingNotifier nowPlayingNotifier;

    /**
     * The TV session, with the notifier that posts the now-playing notification of what the TV plays.
     */
    public synchronized CastSessionHelper getCastSessionHelper() {
        if (castSessionHelper == null) {
            // The helper is made first because the notifier takes it; the notifier is made only in
            // this same step, so there is one notifier per helper, kept in its field and not
            // returned by any getter.
            castSessionHelper = new CastSessionHelper(getRemoteControlManager());
            // May build the home-device remote control, data API, image client and user authorizer
            // on the way, all while this lock is held.
            nowPlayingNotifier = new NowPlayingNotifier(this, castSessionHelper, getAtHomeRemoteControl(), getGDataApi(),
                    getImageClient(), getUserAuthorizer());
        }
        return castSessionHelper;
    }

    public RemoteControl getRemoteControl() {
        // The cast session helper serves as the app's remote control, so the first call here also
        // creates the now-playing notifier.
        return getCastSessionHelper();
    }

    public synchronized SsdpRouter getSsdpRouter() {
        if (ssdpRouter == null) {
            // Runs on the shared request pool, so its tasks wait for the same four threads as the
            // network clients.
            ssdpRouter = new SsdpRouter(requestExecutor);
        }
        return ssdpRouter;
    }

    public synchronized ScreenManager getScreenPairingService() {
        if (screenPairingService == null) {
            // Unlike the network clients, it gets a single-thread executor of its own instead of
            // the shared request pool.
            screenPairingService = new CloudScreenManager(Executors.newSingleThreadExecutor(), getPreferences(),
                    getResources());
        }
        return screenPairingService;
    }

    /** Every playback sends its stats pings: the video data server records them all. */
    private static final int STATS_SAMPLING_WEIGHT = 10;

    private AdsClient adsClient;

    private SubtitleLoader subtitleLoader;

    private AutoplayHelper autoplayHelper;

    private NetworkNotificationManager networkNotificationManager;

    /**
     * The playback stats and ad tracking pings, sent to the video data server; the lists of
     * ChannelListSpecs are the referrers it knows. Each watch screen gets its own client, as its
     * Director releases the client when the screen is destroyed.
     */
    public StatsClient getStatsClient() {
        // A new reporter is built on every call and is not cached in a field; it shares the HTTP
        // client, request pool, clock and analytics with the rest of the app.
        PlaybackStatsReporter statsClient = new PrefetchStatsReporter(getHttpClient(), requestExecutor,
                getPreferences(), clock, this, getAnalytics(), STATS_SAMPLING_WEIGHT, false, getBaseUri());
        List<ListSpec> referrers = new ArrayList<ListSpec>();
        // Referrers are gathered by reflection: every public static field of ChannelListSpecs
        // whose declared type is exactly ListSpec, so a field declared with a subtype is skipped;
        // getFields gives no guaranteed order.
        for (Field field : ChannelListSpecs.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == ListSpec.class) {
                try {
                    // The field is static, so get takes null as its object.
                    referrers.add((ListSpec) field.get(null));
                } catch (IllegalAccessException e) {
                    // getFields returns only public fields, so access is expected to succeed; a
                    // failure is rethrown unchecked instead of returning a partial referrer list.
                    throw new IllegalStateException(e);
                }
            }
        }
        statsClient.setReferrers(referrers);
        return statsClient;
    }

    /**
     * The ads to play before videos, asked of the video data server.
     */
    public synchronized AdsClient getAdsClient() {
        if (adsClient == null) {
            adsClient = new AdsClient(requestExecutor, getHttpClient(), clock, getBaseUri());
        }
        return adsClient;
    }

    private synchronized SubtitleLoader getSubtitleLoader() {
        if (subtitleLoader == null) {
            // One loader serves both getSubtitleSource and getSubtitleTrackSource, with its disk
            // cache in a "subtitles" folder under the cache directory.
            subtitleLoader = new SubtitleLoader(requestExecutor, getHttpClient(), new AppInfo(getBaseUri()),
                    new File(getCacheDir(), "subtitles").getPath(), clock);
        }
        return subtitleLoader;
    }

    /**
     * The subtitle track lists, for the player's CC button.
     */
    public SubtitleSource getSubtitleSource() {
        return getSubtitleLoader();
    }

    /**
     * The subtitle track lists and the subtitles of single tracks.
     */
    public SubtitleTrackSource getSubtitleTrackSource() {
        return getSubtitleLoader();
    }

    /**
     * Limits how many videos start by themselves, one after the other.
     */
    public synchronized AutoplayHelper getAutoplayHelper() {
        if (autoplayHelper == null) {
            autoplayHelper = new AutoplayHelper(clock);
        }
        return autoplayHelper;
    }

    /**
     * Tells the player when the network changes.
     */
    public synchronized NetworkNotificationManager getNetworkNotificationManager() {
        if (networkNotificationManager == null) {
            networkNotificationManager = new NetworkNotificationManager(this);
        }
        return networkNotificationManager;
    }

    private PrefetchCache prefetchCache;

    private Globals globals;

    /** What the app shares with its background work. */
    public static final class Globals {
        public final AppState state;

        /**
         * Package-private, so only code in this package builds a Globals; getGlobals keeps one for
         * the process.
         */
        Globals(AppState state) {
            this.state = state;
        }
    }

    public synchronized Globals getGlobals() {
        if (globals == null) {
            // AppState gets the same token type as the auth config and the shared preferences.
            globals = new Globals(new AppState(AUTH_TOKEN_TYPE, getPreferences()));
        }
        return globals;
    }

    public String getAccountName() {
        // Asks the authorizer each time, building it on first use; the name may be null when no
        // account is signed in, as getPlusOneSharable checks.
        return getUserAuthorizer().getAccountName();
    }

    public Config getConfig() {
        // The answers are constants and read no preferences, so every instance returned here
        // behaves alike.
        return new Config() {
            public boolean isPrefetchSupported() {
                return true;
            }

            public boolean isQualityFilterEnabled() {
                return false;
            }

            public Stream.Quality getStreamSettings() {
                return Stream.Quality.MEDIUM;
            }
        };
    }

    public StreamParams getStreamParams() {
        return new StreamParams();
    }

    public synchronized PrefetchCache getPrefetchCache() {
        if (prefetchCache == null) {
            // Both setup calls below run while the application's lock is held, so no other caller
            // gets the cache before its download service is ensured and other sessions are
            // cleaned.
            prefetchCache = new PrefetchCache(this, getPreferences(), clock,
                    getAccountManager());
            // The field is already set when these calls run, so if either throws, later calls
            // return the cache without running them again.
            prefetchCache.ensureDownloadService();
            prefetchCache.cleanOtherSessions();
        }
        return prefetchCache;
    }

    private PlusOneService plusOneService;

    /**
     * The +1 client of the watch screens and lists. It follows the signed-in account: the account
     * signed in gets a controller, which loads +1's on a thread of its own and answers on the main
     * thread.
     */
    public synchronized PlusOneSharable getPlusOneSharable() {
        if (plusOneService == null) {
            // The wrapped executor posts each task to the main looper's queue, so the service's
            // answers run on the main thread in the order they were posted.
            final android.os.Handler mainHandler = new android.os.Handler(getMainLooper());
            Executor mainThreadExecutor = new Executor() {
                @Override
                public void execute(Runnable command) {
                    mainHandler.post(command);
                }
            };
            // The developer key and client id come from string resources; +1 loads run on a new
            // single thread owned by this service.
            plusOneService = new PlusOneService(getPackageName(),
                    getPackageManager(), getString(R.string.plus_one_developer_key), getClientId(),
                    AccountManager.get(this), mainThreadExecutor, Executors.newSingleThreadExecutor(),
                    getUserAuthorizer());
            // An account signed in before the service existed gets its controller now; later
            // sign-ins reach the service through the authorizer's listeners.
            String signedInAccount = getUserAuthorizer().getAccountName();
            if (signedInAccount != null) {
                // The UserAuth carries only the account name; its other fields and the first
                // onAuthorized argument are null.
                plusOneService.onAuthorized(null, new com.norderex.flashback4dot0.core.model.UserAuth(
                        signedInAccount, null, null, null));
            }
        }
        return plusOneService;
    }
}
