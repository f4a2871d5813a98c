/*
 * Runs one download on the calling thread. It makes the parent folder, opens an HTTP connection
 * with 30 s connect and read timeouts and rejects any non-2xx status. It then copies the body to
 * the file in 16 KB reads, reporting progress and sleeping whenever it is ahead of the rate limit.
 * The Progress object receives the byte counts and, through isCanceled, stops the loop; a short
 * body with a known length is an error. discard deletes the file, and run returns null.
 */
package com.norderex.flashback4dot0.core.transfer;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the transfer's network URI into its file over HTTP, no faster than the
 * "download_max_rate" preference allows. A cancelled or removed download's file is deleted.
 */
final class DownloadTask implements TransferTask {
   private final SharedPreferences preferences;

   DownloadTask(SharedPreferences preferences) {
      this.preferences = preferences;
   }

   @Override
   public Bundle run(Transfer transfer, Progress progress) throws IOException, InterruptedException {
      File file = new File(transfer.filePath);
      File dir = file.getParentFile();
      if (dir != null) {
         // The result of mkdirs is not checked; if the folder still cannot be made, opening the
         // file below throws.
         dir.mkdirs();
      }
      HttpURLConnection connection =
            (HttpURLConnection) new URL(transfer.networkUri).openConnection();
      connection.setConnectTimeout(30 * 1000);
      connection.setReadTimeout(30 * 1000);
      try {
         int code = connection.getResponseCode();
         // Integer division groups codes by their hundreds digit, so 200 and 206 pass while 304 or
         // 404 throw.
         if (code / 100 != 2) {
            throw new IOException("HTTP " + code + " for " + transfer.networkUri);
         }
         // -1 when the server does not say.
         long total = Math.max(0, connection.getContentLength());
         long done = 0;
         long startMs = System.currentTimeMillis();
         // Reports zero bytes before reading; a total of 0 stands for an unknown length.
         progress.onProgress(done, total);
         InputStream in = connection.getInputStream();
         OutputStream out = new FileOutputStream(file);
         try {
            byte[] buffer = new byte[16 * 1024];
            int count;
            // Cancellation is checked before each read, so a cancelled download stops after at
            // most one more write, and the partial file is left in place.
            while (!progress.isCanceled() && (count = in.read(buffer)) != -1) {
               out.write(buffer, 0, count);
               done += count;
               progress.onProgress(done, total);
               // Read for every chunk, so a changed limit takes effect during a running download.
               int maxRate = preferences.getInt("download_max_rate", 0);
               if (maxRate > 0) {
                  // Sleeps until the elapsed time matches the bytes done at the limit. At 100000
                  // bytes/s, 500000 bytes must take 5000 ms, so reaching them 2000 ms after the
                  // start means waiting 3000 ms.
                  long waitMs = startMs + done * 1000 / maxRate - System.currentTimeMillis();
                  if (waitMs > 0) {
                     Thread.sleep(waitMs);
                  }
               }
            }
         } finally {
            out.close();
            in.close();
         }
         // A cancelled download ends quietly; otherwise, fewer bytes than the announced length
         // means the body ended early.
         if (!progress.isCanceled() && total > 0 && done < total) {
            throw new IOException("Got " + done + " of " + total + " bytes of "
                  + transfer.networkUri);
         }
      } finally {
         // Runs on every path, including the status and short-body exceptions.
         connection.disconnect();
      }
      return null;
   }

   @Override
   public void discard(Transfer transfer) {
      // The delete result is ignored, so a missing file is no error.
      new File(transfer.filePath).delete();
   }
}
