package com.norderex.flashback4dot0.app;

import android.accounts.AccountManager;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.remote.RemoteControlManager;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.AnalyticsTracker;
import com.norderex.flashback4dot0.core.BaseApplication;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.AuthConfig;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.BoundServiceHost;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageRequestOptions;
import com.norderex.flashback4dot0.core.gdata.KeyFactory;
import com.norderex.flashback4dot0.core.gdata.ReferrerClient;
import com.norderex.flashback4dot0.core.gdata.ReferrerLoader;
import com.norderex.flashback4dot0.core.gdata.UriPinger;
import com.norderex.flashback4dot0.core.utils.Clock;
import com.norderex.flashback4dot0.core.utils.NetworkStatus;
import com.norderex.flashback4dot0.core.utils.SystemClock;
import com.norderex.flashback4dot0.core.utils.Util;
import com.norderex.flashback4dot0.coreicecream.DeviceCapabilities;

import java.io.File;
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

    public static final String BASE_URI_KEY = "gdata_base_uri";

    private static final String ACCOUNT_TYPE = "com.google";

    private static final String AUTH_TOKEN_TYPE = "video_data";

    private final Clock clock = new SystemClock();

    private final Executor requestExecutor = Executors.newFixedThreadPool(4);

    private final Executor cpuExecutor = Executors.newSingleThreadExecutor();

    private SharedPreferences preferences;

    private HttpClient httpClient;

    private KeyFactory gdataApi;

    private UserAuthorizer userAuthorizer;

    private UriPinger uriPinger;

    private ReferrerLoader referrerLoader;

    private ErrorHandler errorHandler;

    private Analytics analytics;

    private AnalyticsTracker analyticsTracker;

    private NetworkStatus networkStatus;

    private AccountManager2 accountManager;

    private SignInPrompter signInPrompter;

    private RemoteControlManager remoteControlManager;

    private YouTubePlatformUtil platformUtil;

    /**
     * How many channels the user subscribes to, as the guide last counted; subscribe clicks are
     * tracked with it.
     */
    private int subscriptionCount;

    public void setSubscriptionCount(int count) {
        subscriptionCount = count;
    }

    public int getTrackingInfo() {
        return subscriptionCount;
    }

    public SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = getSharedPreferences("youtube", MODE_PRIVATE);
        }
        return preferences;
    }

    private Uri getBaseUri() {
        return Uri.parse(getPreferences().getString(BASE_URI_KEY, getString(R.string.gdata_base_uri)));
    }

    /**
     * Plain HTTP: the video data server is reached on this machine.
     */
    private synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
        }
        return httpClient;
    }

    private AuthConfig getAuthConfig() {
        return new AuthConfig(AccountManager.get(this), ACCOUNT_TYPE, AUTH_TOKEN_TYPE);
    }

    public synchronized GDataApi getGDataApi() {
        if (gdataApi == null) {
            gdataApi = new KeyFactory(requestExecutor, getHttpClient(), clock, getBaseUri(), getAuthConfig());
        }
        return gdataApi;
    }

    @Override
    public synchronized UserAuthorizer getUserAuthorizer() {
        if (userAuthorizer == null) {
            userAuthorizer = new UserAuthorizer(getAuthConfig(), getPreferences(), getGDataApi());
        }
        return userAuthorizer;
    }

    public synchronized UriPinger getUriPinger() {
        if (uriPinger == null) {
            uriPinger = BoundServiceHost.create(requestExecutor, cpuExecutor, getHttpClient(),
                    new File(getCacheDir(), "images").getPath(), clock, new ImageRequestOptions(320, 480, 88, true, true),
                    Util.isTablet(this));
        }
        return uriPinger;
    }

    public synchronized ReferrerLoader getReferrerLoader() {
        if (referrerLoader == null) {
            referrerLoader = new ReferrerClient(requestExecutor, getHttpClient(), clock, getBaseUri());
        }
        return referrerLoader;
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

    public synchronized AnalyticsTracker getAnalyticsTracker() {
        if (analyticsTracker == null) {
            analyticsTracker = new AnalyticsTracker(new DeviceCapabilities(this));
        }
        return analyticsTracker;
    }

    @Override
    public synchronized NetworkStatus getNetworkStatus() {
        if (networkStatus == null) {
            networkStatus = new NetworkStatus(this);
        }
        return networkStatus;
    }

    public synchronized AccountManager2 getAccountManager() {
        if (accountManager == null) {
            accountManager = new AccountManager2(getPreferences(), getUserAuthorizer());
        }
        return accountManager;
    }

    public synchronized RemoteControlManager getRemoteControlManager() {
        if (remoteControlManager == null) {
            remoteControlManager = new RemoteControlManager();
        }
        return remoteControlManager;
    }

    public synchronized SignInPrompter getSignInPrompter() {
        if (signInPrompter == null) {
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
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
