/*
 * Runs the upload and download services under Robolectric against a local VideoDataServer, with
 * the app's base URI preference pointed at that server. bind() creates a service, makes its binder
 * the answer to bindService for that service, and attaches a listener that logs every callback
 * into events as a short string, also keeping finished transfers. The events arrive after the
 * calls that cause them, so await() repeatedly advances the main looper and sleeps until the
 * expected event shows up. Tests check an upload's event order and stored bytes, that cancelling a
 * running upload leaves no video, and that a cancelled download is removed with its file deleted.
 */
package com.norderex.flashback4dot0.core.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.server.VideoDataServer;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Uploads and downloads through their services against the local video data server.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
  private VideoDataServer server;
  private String base;
  private String host;
  private YouTubeApplication app;
  /**
   * Each entry is the callback kind and the transfer status; updated and progress entries add byte
   * counts.
   */
  private final List<String> events = new ArrayList<>();
  private final List<Transfer> finished = new ArrayList<>();

  private final TransferListener listener = new TransferListener() {
    @Override public void onConnected() {}

    @Override public void onTransferAdded(Transfer t) {
      events.add("added " + t.status);
    }

    @Override public void onTransferUpdated(Transfer t) {
      events.add("updated " + t.status + " " + t.bytesTransferred + "/" + t.totalBytes);
    }

    @Override public void onTransferProgress(Transfer t) {
      events.add("progress " + t.status + " " + t.bytesTransferred);
    }

    @Override public void onTransferFinished(Transfer t) {
      events.add("finished " + t.status);
      finished.add(t);
    }

    @Override public void onTransferRemoved(Transfer t) {
      events.add("removed " + t.status);
    }
  };

  @Before
  public void setUp() throws Exception {
    server = new VideoDataServer();
    base = server.start();
    // Cuts the URI at "/feeds/api" to get the server root, under which media files are served. If
    // base lacked that part, indexOf would return -1 and substring would throw.
    host = base.substring(0, base.indexOf("/feeds/api"));
    app = (YouTubeApplication) RuntimeEnvironment.getApplication();
    // commit() writes synchronously, so the services see the server's URI when they start.
    app.getPreferences().edit().putString(YouTubeApplication.BASE_URI_KEY, base).commit();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private TransferManager bind(Class<? extends TransferService> service) {
    // setupService creates the service; the binder it returns from onBind is the TransferManager
    // the test drives.
    TransferManager manager = (TransferManager) Robolectric.setupService(service).onBind(null);
    // Makes bindService for this service deliver the same manager, so the service's own bind()
    // reaches the instance the test holds.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
        new ComponentName(app, service), manager);
    if (service == UploadService.class) {
      UploadService.bind(app, listener);
    } else {
      DownloadService.bind(app, listener);
    }
    // Runs the posted connection callbacks so the listener is attached before the test adds
    // transfers.
    shadowOf(Looper.getMainLooper()).idle();
    return manager;
  }

  /**
   * Up to 300 rounds, each advancing 50 ms of looper time and sleeping 10 ms of real time, so
   * about 3 s of real time at most. If the condition still fails after that, the assertion fails.
   */
  private static void await(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(10);
    }
    assertTrue(condition.getAsBoolean());
  }

  /**
   * How many progress events appear depends on timing, so they are dropped before exact
   * comparison.
   */
  private List<String> withoutProgress() {
    List<String> list = new ArrayList<>(events);
    list.removeIf(e -> e.startsWith("progress"));
    return list;
  }

  @Test
  public void anUploadReportsItsProgressAndCompletesWithTheNewVideo() throws Exception {
    TransferManager uploads = bind(UploadService.class);
    // The upload task is set before any transfer is added.
    UploadService.setTask(new UploadTask(app.getGDataApi()));
    File file = new File(app.getCacheDir(), "clip.mp4");
    byte[] bytes = "a short clip".getBytes("UTF-8");
    Files.write(file.toPath(), bytes);
    UserAuth ann = new UserAuth(server.accountOf("ann"), "ann", server.tokenOf("ann"), "video_data");

    uploads.add(file.getPath(), "uploads", UploadTask.newProperties("Clip", "", "", Video.Privacy.PUBLIC, ann));
    await(() -> events.contains("removed COMPLETED"));
    // "a short clip" is 12 UTF-8 bytes, so the single update shows 12/12.
    assertEquals(List.of("added PENDING", "updated RUNNING 12/12", "finished COMPLETED", "removed COMPLETED"),
        withoutProgress());
    // The new video's id is read from the finished transfer's properties and used to fetch the
    // stored media.
    String videoId = finished.get(0).properties.getString("video_id");
    try (InputStream in = new URL(host + "/media/" + videoId + ".mp4").openStream()) {
      assertArrayEquals(bytes, in.readAllBytes());
    }
    assertTrue(uploads.getTransfers().isEmpty());
    // A completed upload does not delete its source file.
    assertTrue(file.exists());
  }

  @Test
  public void anUploadCancelledWhileRunningLeavesNoVideo() throws Exception {
    TransferManager uploads = bind(UploadService.class);
    UploadService.setTask(new UploadTask(app.getGDataApi()));
    File dropped = new File(app.getCacheDir(), "ferry.mp4");
    File kept = new File(app.getCacheDir(), "pier.mp4");
    Files.write(dropped.toPath(), new byte[3000]);
    Files.write(kept.toPath(), new byte[2000]);
    UserAuth bob = new UserAuth(server.accountOf("bob"), "bob", server.tokenOf("bob"), "video_data");

    uploads.add(dropped.getPath(), "uploads", UploadTask.newProperties("Ferry", "", "", Video.Privacy.PUBLIC, bob));
    // Waits for the first progress event so that the cancel hits a running upload.
    await(() -> events.contains("progress RUNNING 0"));
    uploads.cancel(dropped.getPath());
    // Runs after the cancelled upload and its discard.
    uploads.add(kept.getPath(), "uploads", UploadTask.newProperties("Pier", "", "", Video.Privacy.PUBLIC, bob));
    await(() -> events.contains("removed COMPLETED"));
    // Reads bob's uploads feed directly with his bearer token, so the check covers what the server
    // stored.
    HttpURLConnection feed = (HttpURLConnection) new URL(base + "/users/default/uploads").openConnection();
    feed.setRequestProperty("Authorization", "Bearer " + server.tokenOf("bob"));
    try (InputStream in = feed.getInputStream()) {
      String titles = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      assertTrue(titles, titles.contains(">Pier</title>") && !titles.contains(">Ferry</title>"));
    }
  }

  @Test
  public void aCancelledDownloadIsRemovedAndItsFileDeleted() throws Exception {
    // Limits the download rate so the transfer is still running when the test cancels it.
    app.getSharedPreferences(DownloadService.PREFERENCES_NAME, 0).edit().putInt("download_max_rate", 2000).commit();
    TransferManager downloads = bind(DownloadService.class);
    File file = new File(app.getFilesDir(), "v01.mp4");

    downloads.add(file.getPath(), host + "/media/v01.mp4", null);
    await(() -> events.stream().anyMatch(e -> e.startsWith("updated RUNNING")));
    assertTrue(file.exists());
    downloads.cancel(file.getPath());
    // Checked straight after cancel, without waiting, so the removal is reported as part of
    // cancelling.
    assertEquals("removed CANCELED", events.get(events.size() - 1));
    // The partial file is deleted later, so this waits for it.
    await(() -> !file.exists());
    assertFalse(events.contains("finished COMPLETED"));
    assertTrue(downloads.getTransfers().isEmpty());
  }
}
