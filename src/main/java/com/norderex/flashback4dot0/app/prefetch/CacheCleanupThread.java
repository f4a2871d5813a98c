/*
 * Runs PrefetchCache.deleteOtherSessionFiles on the given cache directory in a separate thread, so
 * the recursive deletion doesn't block the caller.
 */
package com.norderex.flashback4dot0.app.prefetch;

import java.io.File;

final class CacheCleanupThread extends Thread
{
  final PrefetchCache cache;
  final String path;

  CacheCleanupThread(PrefetchCache cache, String path)
  {
    super();
    this.cache = cache;
    this.path = path;
  }

  @Override
  public final void run()
  {
    cache.deleteOtherSessionFiles(new File(path));
  }
}
