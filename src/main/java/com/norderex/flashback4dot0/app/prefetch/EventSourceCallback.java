/*
 * Turns a page of events from one prefetch source into stream-length requests that feed the
 * prefetch selection. Events pass through a duplicate filter, and each target video gets a stream
 * chosen against the service's quality set. Each video with a cache path raises the service's
 * pending-request count and starts a length lookup, which StreamLengthCallback answers. This
 * callback accounts for one pending request of its own, and both the result path and the error
 * path release it through finishRequest.
 */
package com.norderex.flashback4dot0.app.prefetch;

import android.net.Uri;

import com.norderex.flashback4dot0.app.prefetch.Prefetch.Source;
import com.norderex.flashback4dot0.app.ui.EventDuplicateFilter;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.AsyncCallbackFactory;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.Event;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.model.Stream;
import com.norderex.flashback4dot0.core.model.StreamSelection;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.player.MissingStreamException;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.LinkedList;
import java.util.List;

final class EventSourceCallback implements Callback
{
  final PrefetchService service;

  private final Source source;
  /**
   * Each callback instance gets its own filter, and an event is kept only when apply returns true.
   */
  private final EventDuplicateFilter filter;

  EventSourceCallback(PrefetchService service, Source source)
  {
    this.service = service;
    this.source = Preconditions.checkNotNull(source, "source can't be null");
    filter = new EventDuplicateFilter();
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void onError(Object data, Exception exception)
  {
    String message = "Failed to retrieve events from source: " + source;
    L.debug();
    // Still releases this callback's request, so the count can reach zero and selection can run on
    // whatever the other source returned.
    service.finishRequest();
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void onResult(Object data, Object result)
  {
    Page events = (Page)result;
    List videos = new LinkedList();

    for (Event event : (Iterable<Event>)events)
    {
      if (filter.apply(event))
      {
        videos.add(event.targetVideo);
      }
    }

    // This is the 1-based position in the filtered video list, and it advances for skipped videos
    // too. If the second of three videos has no stream, the third still gets index 3.
    int index = 1;
    for (Video video : (Iterable<Video>)videos)
    {
      StreamSelection selection;

      try
      {
        selection = service.streamResolver.selectStream(video, service.qualities);
      }
      catch (MissingStreamException e)
      {
        String message = "No streams found for video: " + video.id;
        L.debug();
        index += 1;
        continue;
      }

      Stream stream = selection.stream;
      String cachePath = service.prefetchCache.getCachePath(video.id);
      // Without a cache path, which happens when external storage is unavailable, no lookup is
      // started and the video is left out of this run.
      if (cachePath != null)
      {
        // Request the stream length before selecting what to prefetch
        service.pendingRequests++;
        Uri uri = stream.uri.buildUpon().
            appendQueryParameter("dnc", "1").
            appendQueryParameter("preload", "1").
            build();
        service.videoService.fetchContentLength(
            uri,
            AsyncCallbackFactory.create(
                service.handler,
                new StreamLengthCallback(service, video, source, index)));
      }

      index += 1;
    }

    // Runs after all the increments above. With two lookups started, the count rises by two and
    // falls by one here, so selection waits for both StreamLengthCallbacks.
    service.finishRequest();
  }
}
