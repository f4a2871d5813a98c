/*
 * Helpers over a caller's set of Stream objects, keyed on their quality and is3D fields.
 * extractByQuality and filterBy3D change that set in place through its iterator, while the others
 * only read it.
 */
package com.norderex.flashback4dot0.core.utils;

import com.norderex.flashback4dot0.core.model.Stream;
import com.norderex.flashback4dot0.core.model.Stream.Quality;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class StreamSets {
   /**
    * Qualities are tried in argument order, so with (a, b) any stream of quality a beats one of
    * quality b; among equals the set's iteration order decides. Returns null if nothing matches.
    */
   public static Stream findFirstByQuality(Set streams, Quality... qualities) {
      int count = qualities.length;

      for(int q = 0; q < count; ++q) {
         Quality quality = qualities[q];
         Iterator i = streams.iterator();

         while(i.hasNext()) {
            Stream candidate = (Stream)i.next();
            if(candidate.quality == quality) {
               return candidate;
            }
         }
      }

      return null;
   }

   /**
    * Moves each match out of the input into the result, leaving the two sets disjoint.
    */
   public static Set extractByQuality(Set streams, Quality quality) {
      HashSet result = new HashSet();
      Iterator iterator = streams.iterator();

      while(iterator.hasNext()) {
         Stream stream = (Stream)iterator.next();
         if(stream.quality == quality) {
            iterator.remove();
            result.add(stream);
         }
      }

      return result;
   }

   public static void filterBy3D(Set streams, boolean show3D) {
      Iterator iterator = streams.iterator();

      while(iterator.hasNext()) {
         Stream stream = (Stream)iterator.next();
         if(stream.is3D != show3D) {
            iterator.remove();
         }
      }

   }

   public static boolean has3D(Set streams) {
      Iterator iterator = streams.iterator();

      while(iterator.hasNext()) {
         Stream stream = (Stream)iterator.next();
         if(stream.is3D) {
            return true;
         }
      }

      return false;
   }
}
