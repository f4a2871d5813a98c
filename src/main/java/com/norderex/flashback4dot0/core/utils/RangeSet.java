/*
 * Keeps a set of covered positions as sorted inclusive spans: addRange merges a new span with any
 * it overlaps or touches, and skipCovered moves a position past the span holding it.
 */
package com.norderex.flashback4dot0.core.utils;

import android.util.Pair;

import java.util.ArrayList;

/** Sorted list of merged, inclusive (start, end) ranges. */
public final class RangeSet {
   final ArrayList ranges = new ArrayList();

   /**
    * Returns the merged span's end: with 0-9 and 20-29 stored, adding 10-15 gives 0-15 and returns
    * 15, while adding 10-19 joins all into 0-29 and returns 29.
    */
   public final long addRange(long start, long end) {
      // Using start - 1 makes a span ending just before start count as touching.
      int index = this.findRangeIndex(start - 1L);
      long end1 = end;
      if(index < this.ranges.size()) {
         Pair prev = (Pair)this.ranges.get(index);
         if(start > ((Long)prev.first).longValue()) {
            start = ((Long)prev.first).longValue();
         }

         int i = this.findRangeIndex(end);
         if(i < this.ranges.size()) {
            Pair next = (Pair)this.ranges.get(i);
            // If this span overlaps or touches end, it is swallowed too and supplies the new end.
            if(end >= ((Long)next.first).longValue() - 1L) {
               end1 = ((Long)next.second).longValue();
               i = i + 1;
            }
         }

         for(int j = i - 1; j >= index; --j) {
            this.ranges.remove(j);
         }
      }

      this.ranges.add(index, new Pair(Long.valueOf(start), Long.valueOf(end1)));
      return end1;
   }

   public final void clear() {
      this.ranges.clear();
   }

   private int findRangeIndex(long pos) {
      int i;
      for(i = 0; i < this.ranges.size(); ++i) {
         if(pos <= ((Long)((Pair)this.ranges.get(i)).second).longValue()) {
            return i;
         }
      }

      i = this.ranges.size();
      return i;
   }

   /**
    * With 0-15 stored, 5 gives 16 and 20 gives 20.
    */
   public final long skipCovered(long pos) {
      int index = this.findRangeIndex(pos);
      if(index < this.ranges.size()) {
         Pair range = (Pair)this.ranges.get(index);
         if(pos >= ((Long)range.first).longValue()) {
            return ((Long)range.second).longValue() + 1L;
         }
      }

      return pos;
   }

   @Override
   public final String toString() {
      StringBuffer b = new StringBuffer();

      for(int i = 0; i < this.ranges.size(); ++i) {
         Pair range = (Pair)this.ranges.get(i);
         b.append(range.first).append("-").append(range.second);
         if(i < this.ranges.size() - 1) {
            b.append(" ... ");
         }
      }

      return b.toString();
   }
}
