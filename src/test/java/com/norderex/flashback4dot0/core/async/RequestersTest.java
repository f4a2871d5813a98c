/*
 * Robolectric tests of request queues stacked on a fake Server whose answers carry the URI and a
 * running request count, so each answer shows whether the server was reached. Result records the
 * value, error and delivering thread; Clock is a settable fake time source, starting at 1000, used
 * by the timed cache and the throttle. The tests cover a time-limited disk cache over a converting
 * requester, cache entries dropped by writes, throttling onto a scheduled executor, and delivery
 * of callbacks on the main thread.
 */
package com.norderex.flashback4dot0.core.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import com.norderex.flashback4dot0.core.cache.DiskCache;
import com.norderex.flashback4dot0.core.converter.ResponseConverter;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestersTest {

  /** The server: answers each request with its URI and the number of requests so far. */
  static class Server implements RequestQueue {
    final List<Object> requests = new ArrayList<>();

    @Override
    public void request(Object request, Callback callback) {
      requests.add(request);
      callback.onResult(request, ((GDataRequest) request).uri + "#" + requests.size());
    }
  }

  static class Result implements Callback {
    Object value;
    Exception error;
    Thread thread;

    @Override public void onResult(Object request, Object result) {
      value = result;
      thread = Thread.currentThread();
    }

    @Override public void onError(Object request, Exception e) {
      error = e;
    }
  }

  static class Clock implements com.norderex.flashback4dot0.core.utils.Clock {
    /**
     * All three time methods return this one value, so the tests move time by adding to it.
     */
    long now = 1000;

    @Override public long now() {
      return now;
    }

    @Override public long currentTimeMillis() {
      return now;
    }

    @Override public long elapsedRealtime() {
      return now;
    }
  }

  /**
   * Relies on the Server answering before request returns and on the converter turning the answer
   * into bytes.
   */
  private static String read(RequestQueue queue, GDataRequest request) {
    Result result = new Result();
    queue.request(request, result);
    return new String((byte[]) result.value);
  }

  @Test
  public void readsAreCachedUntilTheyAgeOrAWriteInvalidatesThem() throws Exception {
    File dir = Files.createTempDirectory("cache").toFile();
    DiskCache cache = new DiskCache(dir, 10);
    Server server = new Server();
    Clock clock = new Clock();
    ResponseConverter toBytes = response -> ((String) response).getBytes();
    // The limit of 500 clock units is why the later step of 600 makes the cached read stale.
    RequestQueue reads = TimedCachingRequester.create(cache,
        ConvertingRequester.withResponseConverter(server, toBytes, null), clock, 500);
    GDataRequest feed = GDataRequest.forUri(Uri.parse("http://127.0.0.1/feeds/top"));

    assertEquals("http://127.0.0.1/feeds/top#1", read(reads, feed));
    // The second read is served from the cache: it still ends in #1, and the server has seen one
    // request.
    assertEquals("http://127.0.0.1/feeds/top#1", read(reads, feed));
    assertEquals(1, server.requests.size());

    clock.now += 600;
    // At 1600 the entry is 600 old, over the 500 limit, so the server is asked again and answers
    // #2.
    assertEquals("http://127.0.0.1/feeds/top#2", read(reads, feed));

    // This request reaches the server as #3 and drops the cached read, so the next read reaches
    // the server too and gets #4.
    new GDataRequestCache(cache, server).request(feed, new Result());
    assertEquals("http://127.0.0.1/feeds/top#4", read(reads, feed));
  }

  @Test
  public void aWriteDropsCompatibleReadsOfTheSameAccountOnly() throws Exception {
    DiskCache cache = new DiskCache(Files.createTempDirectory("cache").toFile(), 10);
    Uri page2 = Uri.parse("http://127.0.0.1/feeds/subs?start=2");
    // Caches a read of page 2 of the subs feed, with a timestamp of 0.
    cache.put(GDataRequest.forUri(page2), new Timestamped<>(new byte[] {1}, 0));
    GDataRequest write = GDataRequest.forUri(Uri.parse("http://127.0.0.1/feeds/subs"),
        new com.norderex.flashback4dot0.core.model.UserAuth("a@example.com", "a", "t", "x"));
    // A request that carries a user's auth leaves the unauthenticated page 2 entry in place.
    new GDataRequestCompatibleCache(cache, new Server()).request(write, new Result());
    assertTrue(cache.get(GDataRequest.forUri(page2)) != null);

    new GDataRequestCompatibleCache(cache, new Server())
        .request(GDataRequest.forUri(Uri.parse("http://127.0.0.1/feeds/subs")), new Result());
    assertEquals(null, cache.get(GDataRequest.forUri(page2)));
  }

  @Test
  public void throttledRequestsWaitUntilTheGivenDelayHasPassed() {
    Server server = new Server();
    Clock clock = new Clock();
    ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    // The base lies 1000 before now, while the throttle needs 2000, so the first request is queued
    // on the scheduler instead of sent.
    AtomicLong base = new AtomicLong(clock.now - 1000);
    ThrottledRequester throttled = new ThrottledRequester(server, clock, base, 2000, scheduler);
    GDataRequest request = GDataRequest.forUri(Uri.parse("http://127.0.0.1/a"));

    throttled.request(request, new Result());
    assertEquals(0, server.requests.size());
    assertEquals(1, scheduler.getQueue().size());

    // With 2000 elapsed since the base, the next request goes to the server at once.
    base.set(clock.now - 2000);
    throttled.request(request, new Result());
    assertEquals(1, server.requests.size());
    // Discards the request still queued from the first call, so it never reaches the server.
    scheduler.shutdownNow();
  }

  @Test
  public void mainThreadCallbackDeliversOnTheUiThread() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Result result = new Result();
    Callback callback = MainThreadCallback.create(activity, result);
    Thread worker = new Thread(() -> callback.onResult("req", "done"));
    worker.start();
    worker.join();
    // Before the main looper runs, nothing has been delivered, although the worker thread has
    // already finished.
    assertEquals(null, result.value);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("done", result.value);
    // The value arrives on the main looper's thread, not on the worker that reported it.
    assertSame(Looper.getMainLooper().getThread(), result.thread);
  }
}
