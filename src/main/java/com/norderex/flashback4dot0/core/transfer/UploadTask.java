/*
 * Performs one upload by calling GDataApi.insertVideo with the title, description, tags, privacy
 * and user read from the transfer's properties. It then blocks the background thread on a latch
 * until the callback fires. The new video's edit URI is remembered by file path. discard, run on
 * the same thread after a cancel, can then delete that video with deleteEntry, again waiting for
 * the callback. newProperties builds the bundle those keys are read from.
 */
package com.norderex.flashback4dot0.core.transfer;

import android.net.Uri;
import android.os.Bundle;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * The UploadService's task: sends the transfer's file with the metadata and user of its properties
 * through GDataApi.insertVideo, and gives the new video's "video_id". An upload cancelled before its
 * file is sent leaves no video (insertVideo removes the entry it made), and discard removes the video
 * of one cancelled later. The file is the user's own, so it is kept.
 */
public final class UploadTask implements TransferTask {
   /**
    * The edit URI of each video that run uploaded, by file path, until discard learns whether its
    * transfer completed. Static, as the UploadService may be given a new task in between.
    */
   private static final Map<String, Uri> uploaded = new ConcurrentHashMap<String, Uri>();

   private final GDataApi gdataApi;

   public UploadTask(GDataApi gdataApi) {
      this.gdataApi = gdataApi;
   }

   /**
    * The properties of an upload of the video as the given user.
    */
   public static Bundle newProperties(String title, String description, String tags,
         Video.Privacy privacy, UserAuth userAuth) {
      Bundle properties = new Bundle();
      properties.putString("title", title);
      properties.putString("description", description);
      properties.putString("tags", tags);
      // Stored by enum name, which run turns back with Video.Privacy.valueOf.
      properties.putString("privacy", privacy.name());
      properties.putString("account", userAuth.account);
      properties.putString("username", userAuth.username);
      properties.putString("auth_token", userAuth.authToken);
      properties.putString("auth_token_type", userAuth.authTokenType);
      return properties;
   }

   @Override
   public Bundle run(Transfer transfer, Progress progress) throws Exception {
      File file = new File(transfer.filePath);
      // File.length() gives 0 for a missing file, which the manager treats as an unknown total.
      long size = file.length();
      progress.onProgress(0, size);
      Bundle properties = transfer.properties;
      UserAuth userAuth = userAuth(properties);
      // Forwards insertVideo's progress reports and cancel checks to the manager's Progress.
      Outcome outcome = new Outcome(progress);
      gdataApi.insertVideo(properties.getString("title"), properties.getString("description"), null,
            properties.getString("tags"), null, Video.Privacy.valueOf(properties.getString("privacy")),
            null, userAuth.username, null, Uri.fromFile(file), userAuth, outcome);
      // Blocks the manager's only thread until insertVideo's callback, so no other transfer starts
      // meanwhile.
      Object result = outcome.await();
      // An error passed to onError is thrown here, making the transfer FAILED.
      if (result instanceof Exception) {
         throw (Exception) result;
      }
      if (result == null) {
         // Cancelled before the file was sent: no video is left.
         return null;
      }
      // Recorded before returning, so a cancel that comes after the finish still lets discard find
      // the video.
      uploaded.put(transfer.filePath, ((Video) result).editUri);
      // Marks all bytes sent, for example 2048/2048. This message is posted before the finish, so
      // the manager reports it through onTransferUpdated first.
      progress.onProgress(size, size);
      Bundle videoId = new Bundle();
      videoId.putString("video_id", ((Video) result).id);
      return videoId;
   }

   /**
    * Removes the video of an upload that was cancelled after its file was sent.
    */
   @Override
   public void discard(Transfer transfer) {
      // Removed in every case, so each path is held only until its discard.
      Uri video = uploaded.remove(transfer.filePath);
      // A transfer cancelled while running is CANCELED here and loses its video. A COMPLETED one
      // removed afterwards keeps it.
      if (video != null && transfer.status != Transfer.Status.COMPLETED) {
         // Used only to wait for deleteEntry's callback; its result or error is not checked.
         Outcome outcome = new Outcome(null);
         gdataApi.deleteEntry(video, userAuth(transfer.properties), outcome);
         try {
            outcome.await();
         } catch (InterruptedException e) {
            // Restores the interrupt flag so the executor thread still sees it.
            Thread.currentThread().interrupt();
         }
      }
   }

   private static UserAuth userAuth(Bundle properties) {
      return new UserAuth(properties.getString("account"), properties.getString("username"),
            properties.getString("auth_token"), properties.getString("auth_token_type"));
   }

   /**
    * A request's callback to wait on. As the Progress of the upload it tells insertVideo whether the
    * upload was cancelled.
    */
   private static final class Outcome implements Callback, Progress {
      private final Progress progress;
      /**
       * Counted down once by onResult or onError; after that, await returns at once.
       */
      private final CountDownLatch done = new CountDownLatch(1);
      /**
       * Set before countDown, so await returns the value its callback stored.
       */
      private volatile Object value;

      Outcome(Progress progress) {
         this.progress = progress;
      }

      /**
       * The result or the exception.
       */
      Object await() throws InterruptedException {
         done.await();
         return value;
      }

      @Override
      public void onResult(Object request, Object result) {
         value = result;
         done.countDown();
      }

      @Override
      public void onError(Object request, Exception e) {
         value = e;
         done.countDown();
      }

      @Override
      public void onProgress(long bytesTransferred, long totalBytes) {
         progress.onProgress(bytesTransferred, totalBytes);
      }

      @Override
      public boolean isCanceled() {
         return progress.isCanceled();
      }
   }
}
