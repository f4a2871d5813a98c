/*
 * Sorts prefetches by ascending list index, so that, for example, index 3 comes before index 7.
 */
package com.norderex.flashback4dot0.app.prefetch;

import java.util.Comparator;

/**
 * Orders prefetches by their position in their source's list, the first ones first.
 */
final class PrefetchComparator implements Comparator
{
  @Override
  public final int compare(Object a, Object b)
  {
    int left = ((Prefetch)a).index;
    int right = ((Prefetch)b).index;
    // Explicit comparisons cannot overflow the way left - right could for indexes far apart.
    return left < right ? -1 : (left == right ? 0 : 1);
  }
}
