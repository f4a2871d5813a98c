/*
 * Resolves a page of videos from one prefetch source into stream-length requests. Each video gets
 * a stream picked from the service's quality set. Videos with a cache path raise the pending count
 * and start a length lookup, which StreamLengthCallback answers along with the video's 1-based
 * position. Unlike the event callback, the page items are used as videos directly, with no
 * duplicate filtering.
 */
package com.norderex.flashback4dot0.app.prefetch;

import com.norderex.flashback4dot0.app.prefetch.Prefetch.Source;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.AsyncCallbackFactory;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.model.Stream;
import com.norderex.flashback4dot0.core.model.StreamSelection;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.player.MissingStreamException;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import android.net.Uri;

final class VideosCallback implements Callback
{
  final PrefetchService service;
  private final Source source;

  VideosCallback(PrefetchService service, Source source)
  {
    this.service = service;
    this.source = Preconditions.checkNotNull(source, "source can't be null");
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void onError(Object data, Exception exception)
  {
    String message = "Failed to retrieve videos from source: " + source;
    L.debug();
    // Still releases this callback's request, so the remaining requests can finish the pass.
    service.finishRequest();
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void onResult(Object data, Object result)
  {
    Page videos = (Page)result;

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
        // A video with no suitable stream still uses up its index, so later videos keep their page
        // position.
        index += 1;
        continue;
      }

      Stream stream = selection.stream;
      String cachePath = service.prefetchCache.getCachePath(video.id);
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

    // Released only after every lookup has been counted, so the total can't reach zero while any
    // length callback is still outstanding.
    service.finishRequest();
  }
}
