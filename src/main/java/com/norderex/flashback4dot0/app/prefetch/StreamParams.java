/*
 * Picks HD_720 as the stream quality when Util.isLargeScreen reports a large screen for the
 * context, and HIGH otherwise.
 */
package com.norderex.flashback4dot0.app.prefetch;

import android.content.Context;

import com.norderex.flashback4dot0.core.model.Stream;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * The best stream quality worth fetching for a screen: 720p on large screens, high elsewhere.
 */
public final class StreamParams
{
  public final Stream.Quality forContext(Context context)
  {
    return Util.isLargeScreen(context) ? Stream.Quality.HD_720 : Stream.Quality.HIGH;
  }
}
