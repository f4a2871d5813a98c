/*
 * Follows a camera video from the new-video broadcast to the server. setUp signs ann in through
 * the preferences. broadcastNewVideo hands the broadcast to the manifest's receiver, and queued()
 * counts the provider's rows. sync() drives the sync service's adapter to completion, and
 * uploads() reads ann's uploads feed straight from the server over HTTP.
 */
package com.norderex.flashback4dot0.app.autosync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.core.autosync.AutoSyncVideoProvider;
import com.norderex.flashback4dot0.server.VideoDataServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * A new camera video is queued and uploaded to the stand-in by the sync adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoSyncTest {
  private static final String AUTHORITY = "com.norderex.flashback4dot0.autosync";
  private VideoDataServer server;
  private String base;
  private YouTubeApplication app;
  private Account account;

  @Before
  public void setUp() throws Exception {
    server = new VideoDataServer();
    base = server.start();
    app = (YouTubeApplication) RuntimeEnvironment.getApplication();
    account = new Account(server.accountOf("ann"), "com.google");
    shadowOf(AccountManager.get(app)).addAccount(account);
    AccountManager.get(app).setAuthToken(account, "video_data", server.tokenOf("ann"));
    // Base URI, account name, username and autosync_policy are committed together, giving the
    // signed-in state with auto-sync on that both tests run under.
    app.getPreferences().edit().putString(YouTubeApplication.BASE_URI_KEY, base)
        .putString("user_account", account.name).putString("user_username", "ann")
        .putBoolean("autosync_policy", true).commit();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private int queued() {
    Cursor cursor = app.getContentResolver().query(AutoSyncVideoProvider.CONTENT_URI, null, null, null, null);
    int count = cursor.getCount();
    cursor.close();
    return count;
  }

  /** The camera's new-video broadcast, delivered to the receiver the manifest resolves it to, as Android would. */
  private void broadcastNewVideo(Uri video) throws Exception {
    Intent newVideo = new Intent("android.hardware.action.NEW_VIDEO").setDataAndType(video, "video/mp4");
    // The receiver is the first one the manifest resolves; it is created by reflection and called
    // directly, and the looper is then idled for anything it posted.
    ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(newVideo, 0).get(0);
    ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
        .onReceive(app, newVideo);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private SyncResult sync() throws Exception {
    ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(
        Robolectric.setupService(VideoSyncService.class).onBind(new Intent("android.content.SyncAdapter")));
    AtomicReference<SyncResult> finished = new AtomicReference<>();
    // The binder call is made to look as if it came from the system uid.
    ShadowBinder.setCallingUid(Process.SYSTEM_UID);
    adapter.startSync(new ISyncContext.Stub() {
      @Override
      public void sendHeartbeat() {
      }

      @Override
      public void onFinished(SyncResult result) {
        finished.set(result);
      }
    }, AUTHORITY, account, new Bundle());
    // The loop runs up to 300 rounds, about 15 s of looper time; a sync that never reports back
    // leaves the result null.
    for (int i = 0; i < 300 && finished.get() == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(10);
    }
    return finished.get();
  }

  private String uploads() throws Exception {
    HttpURLConnection uploads = (HttpURLConnection) new URL(base + "/users/default/uploads").openConnection();
    // The feed is read with ann's token, the account the sync uploads for.
    uploads.setRequestProperty("Authorization", "Bearer " + server.tokenOf("ann"));
    try (InputStream in = uploads.getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  public void newVideoIsQueuedAndTheSyncUploadsIt() throws Exception {
    Uri video = Uri.parse("content://media/external/video/media/31");
    // The video URI serves 4096 zero bytes, the size the feed must then report.
    shadowOf(app.getContentResolver()).registerInputStream(video, new ByteArrayInputStream(new byte[4096]));
    broadcastNewVideo(video);
    assertEquals(1, queued());
    // The broadcast must both queue the video and request exactly one sync for this account and
    // authority.
    assertEquals(1, ShadowContentResolver.getStatus(account, AUTHORITY).syncRequests);

    assertEquals(1, sync().stats.numEntries);
    assertEquals(0, queued());
    String feed = uploads();
    // The feed is the assertion message, so a failure shows what the server holds; the title is
    // expected to be the URI's last segment, 31.
    assertTrue(feed, feed.contains(">31</title>") && feed.contains("fileSize=\"4096\""));
  }

  @Test
  public void aVideoThatCannotBeReadLeavesNoVideoAndStaysQueued() throws Exception {
    Uri video = Uri.parse("content://media/external/video/media/32");
    // Every read throws, so the upload cannot read a single byte.
    shadowOf(app.getContentResolver()).registerInputStream(video, new InputStream() {
      @Override
      public int read() throws IOException {
        throw new IOException("gone from the card");
      }
    });
    broadcastNewVideo(video);

    // The failure is counted as one I/O exception, and the video stays queued for a later sync,
    // with nothing uploaded.
    assertEquals(1, sync().stats.numIoExceptions);
    assertEquals(1, queued());
    assertFalse(uploads().contains(">32</title>"));
  }
}
