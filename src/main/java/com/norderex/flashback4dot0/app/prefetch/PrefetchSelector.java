package com.norderex.flashback4dot0.app.prefetch;

import com.norderex.flashback4dot0.app.prefetch.Prefetch.Source;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Selects the videos that should be prefetched.
 */
public final class PrefetchSelector
{
  private static Comparator comparator = new PrefetchComparator();

  private final long maxBytes;

  /**
   * Creates a new selector.
   *
   * @param maxBytes the maximum number of bytes to download
   *
   */
  public PrefetchSelector(long maxBytes)
  {
    Preconditions.checkArgument(maxBytes >= 0);

    this.maxBytes = maxBytes;
  }

  /**
   * Selects videos for prefetch.
   *
   * @param sourceId the source identifier
   * @param prefetches a list of candidate prefetches
   * @return a prefetch set
   */
  public final Set select(Source sourceId, List prefetches)
  {
    Preconditions.checkNotNull(sourceId);
    Preconditions.checkNotNull(prefetches);

    // Sorts the caller's list in place, using PrefetchComparator.
    Collections.sort(prefetches, comparator);

    Set selected = new LinkedHashSet();
    long totalSize = 0;
    Iterator iter = prefetches.iterator();
    while (iter.hasNext())
    {
      Prefetch p = (Prefetch)iter.next();

      // Greedy fill: an item that does not fit is skipped, but later smaller ones may still fit.
      // Budget 100 with sizes 60, 50, 30 selects 60 and 30. Equal prefetches count once.
      if (!selected.contains(p) && totalSize + p.sizeInBytes <= maxBytes)
      {
        totalSize += p.sizeInBytes;
        selected.add(p);
      }
    }

    return selected;
  }
}
