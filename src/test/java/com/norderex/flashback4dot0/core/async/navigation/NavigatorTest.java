/*
 * Tests of PageNavigator and of the id-list navigator built by NavigatorFactory, using in-memory
 * RequestQueues and a proxied GDataApi. Seen records each delivered video id, or "error" on
 * failure. The tests show that next steps through entries and fetches a page only when its end is
 * near, previous replays an earlier entry without a request, and a cancel around a pending page
 * does not duplicate entries.
 */
package com.norderex.flashback4dot0.core.async.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.model.Video;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

  static class Seen implements Callback {
    final List<String> ids = new ArrayList<>();

    @Override public void onResult(Object request, Object result) {
      ids.add(((Video) result).id);
    }

    @Override public void onError(Object request, Exception e) {
      ids.add("error");
    }
  }

  private static Video video(String id) {
    return new Video.Builder().id(id).build();
  }

  @Test
  public void pagesAreFetchedByTheirNextUriAsTheEndIsReached() {
    List<Uri> asked = new ArrayList<>();
    RequestQueue feed = (request, callback) -> {
      Uri uri = ((GDataRequest) request).uri;
      asked.add(uri);
      Page.Builder<Video> page = new Page.Builder<>();
      // The first page, with no start parameter, holds a and b and links to start=3; that page
      // holds c with no next URI, so it is the last.
      if (uri.getQueryParameter("start") == null) {
        page.addEntry(video("a")).addEntry(video("b")).nextUri(uri.buildUpon().appendQueryParameter("start", "3").build());
      } else {
        page.addEntry(video("c"));
      }
      callback.onResult(request, page.build());
    };
    PageNavigator navigator = new PageNavigator(feed, GDataRequest.forUri(Uri.parse("http://127.0.0.1/feeds/top")));
    Seen seen = new Seen();
    navigator.setCallback(seen);

    navigator.next();
    navigator.next();
    // The second page is asked for once b, the last loaded entry, is reached, before c is needed.
    assertEquals(2, asked.size());
    assertEquals("3", asked.get(1).getQueryParameter("start"));
    navigator.next();
    assertFalse(navigator.hasNext());
    // Going back replays b from memory: seen ends a, b, c, b and no third request is made.
    navigator.previous();
    assertEquals(Arrays.asList("a", "b", "c", "b"), seen.ids);
    assertEquals(2, asked.size());
  }

  @Test
  public void aPageAskedForAgainAfterACancelIsAddedOnce() {
    // Replies for the second page are held here, so the test decides when they arrive.
    List<Runnable> replies = new ArrayList<>();
    RequestQueue feed = (request, callback) -> {
      Uri uri = ((GDataRequest) request).uri;
      if (uri.getQueryParameter("start") == null) {
        callback.onResult(request, new Page.Builder<Video>().addEntry(video("a")).addEntry(video("b"))
            .nextUri(uri.buildUpon().appendQueryParameter("start", "3").build()).build());
      } else {
        replies.add(() -> callback.onResult(request, new Page.Builder<Video>().addEntry(video("c")).build()));
      }
    };
    PageNavigator navigator = new PageNavigator(feed, GDataRequest.forUri(Uri.parse("http://127.0.0.1/feeds/top")));
    Seen seen = new Seen();
    navigator.setCallback(seen);

    navigator.next();
    navigator.next();
    navigator.cancel();
    navigator.next();
    // Every held reply is run, including one sent before the cancel, yet c is still added once and
    // the end is then reached.
    replies.forEach(Runnable::run);
    navigator.next();
    assertFalse(navigator.hasNext());
    assertEquals(Arrays.asList("a", "b", "c"), seen.ids);
  }

  @Test
  public void aListOfIdsFetchesEachVideoOnceFromTheGivenPosition() {
    List<String> fetched = new ArrayList<>();
    GDataApi api = (GDataApi) Proxy.newProxyInstance(GDataApi.class.getClassLoader(),
        new Class<?>[] {GDataApi.class}, (proxy, method, args) -> {
          String id = (String) args[0];
          fetched.add(method.getName() + ":" + id);
          ((Callback) args[1]).onResult(GDataRequest.forUri(Uri.parse("http://127.0.0.1/videos/" + id)), video(id));
          return null;
        });
    // Starts at position 1, "y", so the first next delivers y with x before it.
    Navigator navigator = NavigatorFactory.createForIds(api, Arrays.asList("x", "y", "z"), null, 1);
    Seen seen = new Seen();
    navigator.setCallback(seen);

    navigator.next();
    assertTrue(navigator.hasPrevious());
    navigator.next();
    assertFalse(navigator.hasNext());
    navigator.previous();
    assertEquals(Arrays.asList("y", "z", "y"), seen.ids);
    // Each visited id is fetched once, and x, never visited, is never fetched; going back to y
    // reuses the earlier result.
    assertEquals(Arrays.asList("fetchVideoEntry:y", "fetchVideoEntry:z"), fetched);
  }
}
