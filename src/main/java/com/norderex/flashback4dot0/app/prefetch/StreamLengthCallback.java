/*
 * Receives the byte length of one video's stream and, if the length is valid, adds a Prefetch for
 * it to the service's candidate list for its source. Both outcomes release one pending request
 * through finishRequest.
 */
package com.norderex.flashback4dot0.app.prefetch;

import android.net.Uri;

import com.norderex.flashback4dot0.app.prefetch.Prefetch.Source;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.Video;

import java.util.List;

final class StreamLengthCallback implements Callback
{
  final PrefetchService service;

  private final Video video;
  private final Source source;
  /**
   * Holds the 1-based position passed on from the source callback.
   */
  private final int index;

  StreamLengthCallback(PrefetchService service, Video video, Source source,
      int index)
  {
    this.service = service;
    this.video = video;
    this.source = source;
    this.index = index;
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void onError(Object data, Exception exception)
  {
    Uri uri = (Uri)data;
    L.debug(
        "Failed to retrieve stream length for video: " + video.id + ", uri: " +
            uri);
    // A failed lookup drops this video but still lets the count reach zero.
    service.finishRequest();
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void onResult(Object data, Object result)
  {
    Uri uri = (Uri)data;
    // A null length fails when it is unboxed into create's long parameter, and the
    // NullPointerException catch covers that case too.
    Long streamBytes = (Long)result;
    // create rejects a null path and a length of 0 or less. The video is then left out, and the
    // request still finishes.
    try
    {
      Prefetch prefetch= Prefetch.create(
          service.prefetchCache.getCachePath(video.id),
          uri.toString(),
          streamBytes,
          source,
          index);
      ((List)service.prefetchLists.get(source)).add(prefetch);
    }
    catch (IllegalArgumentException | NullPointerException e)
    {
      // Left out like a failed lookup.
    }
    service.finishRequest();
  }
}
