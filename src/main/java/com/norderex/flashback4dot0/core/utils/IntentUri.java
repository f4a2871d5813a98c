/*
 * Splits a watch link into the fields playback needs. parse first requires a hierarchical uri. It
 * takes the video id from the query, or from the last segment for short and embed paths, and turns
 * t into milliseconds with parseTime. It then reads index as an int and rebuilds the rest of the
 * query into params. Every failure surfaces as ParseException, which HelpUtils.parseWatchUri turns
 * into null.
 */
package com.norderex.flashback4dot0.core.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.text.ParseException;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A watch link taken apart: video id, start time, playlist index and the rest of the query.
 */
public final class IntentUri {
   /** "90", "90s", "1m30s" or "1h2m3s". */
   private static final Pattern TIME = Pattern.compile("(?:(\\d+)h)?(?:(\\d+)m)?(?:(\\d+)s?)?");

   /**
    * Never null or empty, because parse throws before it builds an instance without one.
    */
   public final String videoId;
   /** Milliseconds, from the t parameter; 0 without one. */
   public final int startTime;
   /** From the index parameter; 0 without one. */
   public final int playlistIndex;
   /** The encoded query without v, t and index, or null if nothing is left. */
   public final String params;

   private IntentUri(String videoId, int startTime, int playlistIndex, String params) {
      this.videoId = videoId;
      this.startTime = startTime;
      this.playlistIndex = playlistIndex;
      this.params = params;
   }

   /**
    * The video id comes from the v parameter, or else from the last path segment of a short link
    * (youtu.be/ID) or of /v/ID and /embed/ID. Throws ParseException when there is none or when t
    * or index is malformed.
    */
   public static IntentUri parse(Uri uri) throws ParseException {
      // Opaque uris such as mailto: have no query to read, and getQueryParameter throws on them.
      if(uri == null || !uri.isHierarchical()) {
         throw new ParseException("not a watch uri: " + uri, 0);
      }

      String videoId = uri.getQueryParameter("v");
      if(TextUtils.isEmpty(videoId)) {
         String path = uri.getPath();
         // && binds tighter than ||, so this reads: the host is youtu.be, or the path starts with
         // /v/ or /embed/.
         if("youtu.be".equals(uri.getHost()) || path != null && (path.startsWith("/v/") || path.startsWith("/embed/"))) {
            videoId = uri.getLastPathSegment();
         }
      }
      if(TextUtils.isEmpty(videoId)) {
         throw new ParseException("no video id in " + uri, 0);
      }

      int startTime = parseTime(uri.getQueryParameter("t"));
      int playlistIndex = 0;
      String index = uri.getQueryParameter("index");
      if(!TextUtils.isEmpty(index)) {
         try {
            playlistIndex = Integer.parseInt(index);
         } catch (NumberFormatException e) {
            throw new ParseException("bad index in " + uri, 0);
         }
      }

      Uri.Builder rest = new Uri.Builder();
      // Each remaining parameter is copied with all of its values, so repeated keys survive. For
      // ?v=x&t=5&feature=share&a=1&a=2, params becomes feature=share&a=1&a=2.
      Iterator names = uri.getQueryParameterNames().iterator();
      while(names.hasNext()) {
         String name = (String)names.next();
         if(!"v".equals(name) && !"t".equals(name) && !"index".equals(name)) {
            Iterator values = uri.getQueryParameters(name).iterator();
            while(values.hasNext()) {
               rest.appendQueryParameter(name, (String)values.next());
            }
         }
      }
      String params = rest.build().getEncodedQuery();

      return new IntentUri(videoId, startTime, playlistIndex, TextUtils.isEmpty(params) ? null : params);
   }

   private static int parseTime(String time) throws ParseException {
      if(TextUtils.isEmpty(time)) {
         return 0;
      }
      // matches requires the whole text to fit. Groups absent from the text stay null and add
      // nothing. "1m30s" gives group 2 = 1 and group 3 = 30, so 90 seconds or 90000 ms; "1h2m3s"
      // gives 3723 seconds.
      Matcher m = TIME.matcher(time);
      if(!m.matches()) {
         throw new ParseException("bad start time: " + time, 0);
      }
      int seconds = 0;
      if(m.group(1) != null) {
         seconds += Integer.parseInt(m.group(1)) * 3600;
      }
      if(m.group(2) != null) {
         seconds += Integer.parseInt(m.group(2)) * 60;
      }
      if(m.group(3) != null) {
         seconds += Integer.parseInt(m.group(3));
      }
      return seconds * 1000;
   }
}
