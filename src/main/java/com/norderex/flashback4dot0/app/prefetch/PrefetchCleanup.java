/*
 * Makes the download queue match a newly chosen set of prefetches. Items that are pending but no
 * longer selected are cancelled. Items that are selected but not pending are added, with their
 * size, source and index as properties. Each change is reported to analytics.
 */
package com.norderex.flashback4dot0.app.prefetch;

import android.os.Bundle;

import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.transfer.TransferManager;

import java.util.Set;

/**
 * Cancels the downloads no longer selected and queues the newly selected ones.
 */
final class PrefetchCleanup
{
  private final Analytics analytics;
  private final TransferManager downloadManager;

  PrefetchCleanup(Analytics analytics, TransferManager downloadManager)
  {
    this.analytics = analytics;
    this.downloadManager = downloadManager;
  }

  /**
   * Set membership uses Prefetch equality. For example, with pending {A, B} and selected {B, C}, A
   * is cancelled, C is added and B is left alone. Cancels run before adds, and the method changes
   * neither set.
   */
  final void sync(Set selected, Set pending)
  {
    for (Prefetch prefetch : (Set<Prefetch>)pending)
    {
      if (!selected.contains(prefetch))
      {
        downloadManager.cancel(prefetch.filePath);
        analytics.trackEvent("PrefetchRemoved", prefetch.source.name());
      }
    }

    for (Prefetch prefetch : (Set<Prefetch>)selected)
    {
      if (!pending.contains(prefetch))
      {
        Bundle properties = new Bundle();
        properties.putLong("size", prefetch.sizeInBytes);
        properties.putString("source", prefetch.source.name());
        properties.putInt("index", prefetch.index);
        downloadManager.add(prefetch.filePath, prefetch.networkUri, properties);
        analytics.trackEvent("PrefetchAdded", prefetch.source.name(), prefetch.index);
      }
    }
  }
}
