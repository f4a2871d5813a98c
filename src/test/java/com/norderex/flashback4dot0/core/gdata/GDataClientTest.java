/*
 * Exercises GDataClient and its image, subtitle and music loaders end to end against a local
 * VideoDataServer that is started fresh for each test. setUp adds an account to Robolectric's
 * shadow AccountManager and stores the server's token for "ann" on it, then builds the client with
 * a direct executor. Because of that executor, every callback has already run when a request
 * method returns, so each test reads its Got straight after the call. Failures arrive as
 * HttpResponseException, and the tests compare their status codes.
 */
package com.norderex.flashback4dot0.core.gdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.graphics.Bitmap;
import android.net.Uri;
import com.norderex.flashback4dot0.core.async.AuthConfig;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory.StandardFeed;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory.TimeFilter;
import com.norderex.flashback4dot0.core.async.Optional;
import com.norderex.flashback4dot0.core.converter.AppInfo;
import com.norderex.flashback4dot0.core.converter.http.AtomWriter;
import com.norderex.flashback4dot0.core.model.ArtistBundle;
import com.norderex.flashback4dot0.core.model.Comment;
import com.norderex.flashback4dot0.core.model.MusicVideo;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.model.Playlist;
import com.norderex.flashback4dot0.core.model.Subscription;
import com.norderex.flashback4dot0.core.model.Subtitle;
import com.norderex.flashback4dot0.core.model.SubtitleTrack;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.UserProfile;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.SystemClock;
import com.norderex.flashback4dot0.server.VideoDataServer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GDataClientTest {
  /**
   * Runs each task on the calling thread. This is why no test waits: onResult or onError has
   * already fired by the time client.fetch... or request(...) returns.
   */
  private final Executor direct = Runnable::run;
  /** Plain HTTP only: android-all's older TLS classes break the default client's set-up. */
  static final HttpClient http = HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(
      RegistryBuilder.<ConnectionSocketFactory>create()
          .register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
  /**
   * A new server for every test, stopped in tearDown, so state such as comments and subscriptions
   * does not carry over between tests.
   */
  private VideoDataServer server;
  /**
   * The feed root returned by server.start(); requests are built relative to it.
   */
  private Uri base;
  private GDataClient client;
  private GDataRequestFactory requests;
  /**
   * Holds the same account name and token as the shadow account, so requests signed as ann carry
   * the token the server maps to ann.
   */
  private UserAuth ann;

  /** Keeps what the callback got; the client calls back on the caller's thread here. */
  static class Got implements Callback {
    Object request;
    Object result;
    /**
     * Stays null unless onError ran; tests use assertNull(error) to confirm a call succeeded.
     */
    Exception error;

    @Override public void onResult(Object request, Object result) {
      this.request = request;
      this.result = result;
    }

    @Override public void onError(Object request, Exception e) {
      error = e;
    }

    /**
     * Precondition: the call must have failed with an HttpResponseException. A null error throws
     * NullPointerException, and any other exception type throws ClassCastException.
     */
    int status() {
      return ((HttpResponseException) error).getStatusCode();
    }
  }

  @Before
  public void setUp() throws Exception {
    server = new VideoDataServer();
    base = Uri.parse(server.start());
    AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
    // The account name comes from the server, so the token lookup and the server's users line up.
    Account account = new Account(server.accountOf("ann"), "com.google");
    shadowOf(manager).addAccount(account);
    // Stored under the "video" token type, which is the type passed to AuthConfig below. That lets
    // the client find ann's token through this manager.
    manager.setAuthToken(account, "video", server.tokenOf("ann"));
    client = new GDataClient(direct, http, new SystemClock(), base, new AuthConfig(manager, "com.google", "video"),
        RuntimeEnvironment.getApplication().getContentResolver());
    requests = client.getRequestFactory();
    ann = new UserAuth(account.name, "ann", server.tokenOf("ann"), "video");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Sends any GDataRequest through the client's favorites queue, not only favorites feeds. With
   * the direct executor the returned Got is already filled.
   */
  private Got read(GDataRequest request) {
    Got got = new Got();
    client.getFavoritesQueue().request(request, got);
    return got;
  }

  /**
   * Every entry of the page must be a Video, or the cast throws ClassCastException.
   */
  private List<String> ids(Object page) {
    List<String> ids = new ArrayList<>();
    for (Object video : (Page) page) {
      ids.add(((Video) video).id);
    }
    return ids;
  }

  @Test
  public void standardFeedsPageBySearchAndSingleVideosRead() {
    GDataRequest mostViewed = requests.standardFeedRequest(StandardFeed.MOST_VIEWED, null, null, TimeFilter.ALL_TIME);
    // Limits the most-viewed feed to three entries so that the second page can be checked.
    Got first = read(GDataRequest.forUri(mostViewed.uri.buildUpon().appendQueryParameter("max-results", "3").build()));
    Page page = (Page) first.result;
    assertEquals(Arrays.asList("v04", "v02", "v09"), ids(page));
    // The request handed back to the callback points at the same feed path as the one that was
    // built.
    assertEquals(mostViewed.uri.getPath(), ((GDataRequest) first.request).uri.getPath());
    // Paging is 1-based. A first page of three entries starting at index 1 gives a next page
    // starting at 1 + 3 = 4.
    assertEquals("4", page.nextUri.getQueryParameter("start-index"));
    assertEquals(Arrays.asList("v03", "v08", "v05"), ids(read(GDataRequest.forUri(page.nextUri)).result));

    // Only v04 matches, through its title "My Dog Reviews Station Sandwiches", which is checked
    // below.
    assertEquals(Arrays.asList("v04"), ids(read(requests.getVideoSearchRequest("sandwich", TimeFilter.ALL_TIME)).result));
    // Top-rated feed restricted to the "Music" category.
    assertEquals(Arrays.asList("v02", "v13", "v07"),
        ids(read(requests.standardFeedRequest(StandardFeed.TOP_RATED, "Music", null, TimeFilter.ALL_TIME)).result));

    Got video = new Got();
    client.fetchVideoEntry("v04", video);
    assertEquals("My Dog Reviews Station Sandwiches", ((Video) video.result).title);
    assertEquals("bob", ((Video) video.result).owner);
  }

  @Test
  public void theSignedInUsersListsAndProfileAreHers() {
    Got profile = new Got();
    client.fetchUserProfile(ann, profile);
    assertEquals("ann", ((UserProfile) profile.result).username);
    // A profile fetched for a signed-in user keeps that user's UserAuth on its request.
    assertEquals(ann, ((GDataRequest) profile.request).userAuth);

    Got uploads = new Got();
    client.fetchUploads(ann, 1, uploads);
    for (Object video : (Page) uploads.result) {
      assertEquals("ann", ((Video) video).owner);
    }
    Got favorites = new Got();
    client.fetchFavorites(ann, 1, favorites);
    assertEquals(Arrays.asList("v02", "v03"), ids(favorites.result));
    Got watchLater = new Got();
    client.fetchWatchLater(ann, 1, watchLater);
    assertEquals(Arrays.asList("v08"), ids(watchLater.result));
    Got history = new Got();
    client.fetchWatchHistory(ann, 1, history);
    assertEquals(Arrays.asList("v03", "v07"), ids(history.result));
    Got playlists = new Got();
    client.fetchPlaylists(ann, 1, playlists);
    assertEquals("Kitchen and Garage Science", ((Playlist) ((Page) playlists.result).entries.get(0)).title);
    // Subscriptions are read through a request from the factory, sent via read().
    Got subscriptions = read(requests.getSubscriptionsRequest(ann));
    assertEquals(2, ((Page) subscriptions.result).entries.size());
    assertTrue(((Page) subscriptions.result).entries.get(0) instanceof Subscription);
  }

  @Test
  public void aPostedCommentAndALikeShowInTheNextRead() {
    Got video = new Got();
    client.fetchVideoEntry("v04", video);
    // The comments feed URI comes from the video entry, so the post below targets exactly the feed
    // that is re-read afterwards.
    Uri comments = ((Video) video.result).commentsUri;
    Got posted = new Got();
    client.postComment(comments, ann, "Best critic on the line.", posted);
    assertEquals("Best critic on the line.", ((Comment) posted.result).content);
    // The comment just posted is the first entry when the feed is read again.
    assertEquals("Best critic on the line.", ((Comment) ((Page) read(GDataRequest.forUri(comments)).result).entries.get(0)).content);

    Got liked = new Got();
    client.likeVideo("v04", ann, liked);
    // Compared with the count read before liking: the entry returned by likeVideo has exactly one
    // more like.
    assertEquals(((Video) video.result).likesCount + 1, ((Video) liked.result).likesCount);
  }

  @Test
  public void subscribingAndUnsubscribingAChannel() {
    Got subscribed = new Got();
    client.subscribeUser("cat", ann, subscribed);
    Uri edit = ((Subscription) subscribed.result).editUri;
    Got again = new Got();
    client.subscribeUser("cat", ann, again);
    // Subscribing to the same channel a second time is refused with 400.
    assertEquals(400, again.status());

    Got found = new Got();
    client.findSubscription(ann, "cat", found);
    // The subscription found by channel name carries the same edit URI that subscribing returned.
    assertEquals(edit, ((Subscription) ((Optional) found.result).get()).editUri);

    Got gone = new Got();
    client.removeEntry(edit, ann, gone);
    assertNull(gone.error);
    Got twice = new Got();
    // Removing the same edit URI again gives 404.
    client.removeEntry(edit, ann, twice);
    assertEquals(404, twice.status());
    // Reuses found; the new onResult overwrites its result.
    client.findSubscription(ann, "cat", found);
    // An absent subscription comes back as an Optional whose get() is null, not as an error.
    assertNull(((Optional) found.result).get());
  }

  @Test
  public void aPlaylistIsMadeFilledAndDeleted() {
    // Appends users/default/playlists to the feed root; the request's UserAuth decides whose
    // playlists these are.
    Uri mine = GDataRequest.forUri(base).uri.buildUpon().appendPath("users").appendPath("default")
        .appendPath("playlists").build();
    Got made = new Got();
    client.sendEntry(AtomWriter.playlist("Night rides", "Trains after dark", false), mine, ann, made);
    Playlist playlist = (Playlist) made.result;
    // Adds v03 to the new playlist's content feed; the result of this call is not checked.
    client.sendEntry(AtomWriter.videoRef("v03"), playlist.contentUri, ann, new Got());
    Got entries = new Got();
    client.fetchAuthorizedUri(playlist.contentUri, ann, entries);
    assertEquals(Arrays.asList("v03"), ids(entries.result));

    Got deleted = new Got();
    client.deleteEntry(playlist.editUri, ann, deleted);
    assertNull(deleted.error);
    Got after = new Got();
    client.fetchAuthorizedUri(playlist.contentUri, ann, after);
    // After deletion the playlist's content feed gives 404.
    assertEquals(404, after.status());
  }

  @Test
  public void refusalsReachTheCallerAndAStaleTokenIsRenewedOnce() {
    Got hidden = new Got();
    client.fetchProfile("cat", hidden);
    // Another user's profile, read without sign-in, is refused with 403, and that status reaches
    // the callback.
    assertEquals(403, hidden.status());

    Got renewed = new Got();
    // The server does not accept this token, yet the fetch succeeds. The client obtains a token
    // from AccountManager instead, where setUp stored ann's valid one.
    client.fetchUserProfile(new UserAuth(ann.account, "ann", "expired-token", "video"), renewed);
    assertEquals("ann", ((UserProfile) renewed.result).username);
  }

  @Test
  public void imagesSubtitlesAndMusicLookUps() throws Exception {
    ImageLoader images = ImageLoader.create(direct, direct, http,
        Files.createTempDirectory("images").toString(), new SystemClock(), new ImageRequestOptions(96, 72, 48, true, false), false);
    Got image = new Got();
    // Uri.Builder.path replaces the whole path, so the image is requested at images/v01.png from
    // the server root rather than under the feed root.
    images.loadImage(base.buildUpon().path("images/v01.png").build(), image);
    assertTrue(((Bitmap) image.result).getWidth() > 0);

    SubtitleLoader subtitles = new SubtitleLoader(direct, http, new AppInfo(base),
        Files.createTempDirectory("subtitles").toString(), new SystemClock());
    Got tracks = new Got();
    // Loading by video id yields the list of subtitle tracks; v02 has two.
    subtitles.load("v02", tracks);
    List<?> list = (List<?>) tracks.result;
    assertEquals(2, list.size());
    Got subtitle = new Got();
    // Loads the text of the first listed track for v02.
    subtitles.load(new SubtitleTrack((SubtitleTrack) list.get(0), "v02"), subtitle);
    assertNotNull(subtitle.result);
    assertTrue(subtitle.result instanceof Subtitle);

    MusicClient music = new MusicClient(direct, http, new SystemClock(), base);
    Got song = new Got();
    music.fetchMusicVideo("v02", song);
    assertEquals("ar1", ((MusicVideo) ((Optional) song.result).get()).artistId);
    Got notMusic = new Got();
    music.fetchMusicVideo("v04", notMusic);
    // v04 is not a music video, so the Optional is empty rather than an error.
    assertNull(((Optional) notMusic.result).get());
    Got artist = new Got();
    music.fetchArtist("Marsh", artist);
    assertEquals("ar2", ((ArtistBundle) artist.result).artist.id);
    Got badges = new Got();
    music.fetchMusicVideos(Arrays.asList("v01", "v02"), badges);
    // Of the two ids, only one yields an entry.
    assertEquals(1, ((List<?>) badges.result).size());
  }
}
