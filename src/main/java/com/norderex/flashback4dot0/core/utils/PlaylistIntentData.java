/*
 * Reads a playlist id from a link's query. parse tries list and then p, strips a leading PL, and
 * sets startPlayback when v is present. Opaque uris and links with neither parameter give null.
 */
package com.norderex.flashback4dot0.core.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The playlist a link points at, and whether the link asks for playback to start.
 */
public final class PlaylistIntentData {
   public final String playlistId;
   /** True for a watch link inside a playlist (one with a v parameter). */
   public final boolean startPlayback;

   private PlaylistIntentData(String playlistId, boolean startPlayback) {
      this.playlistId = playlistId;
      this.startPlayback = startPlayback;
   }

   /**
    * The id comes from the list parameter, or the older p, without the "PL" prefix links add.
    * Returns null when the uri names no playlist.
    */
   public static PlaylistIntentData parse(Uri uri) {
      if(!uri.isHierarchical()) {
         return null;
      }
      String id = uri.getQueryParameter("list");
      if(TextUtils.isEmpty(id)) {
         id = uri.getQueryParameter("p");
      }
      if(TextUtils.isEmpty(id)) {
         return null;
      }
      // The length test keeps an id that is just "PL" whole: "PLabc" becomes "abc", while "PL"
      // stays "PL".
      if(id.startsWith("PL") && id.length() > 2) {
         id = id.substring(2);
      }
      return new PlaylistIntentData(id, !TextUtils.isEmpty(uri.getQueryParameter("v")));
   }
}
