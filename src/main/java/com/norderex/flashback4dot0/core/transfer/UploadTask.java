package com.norderex.flashback4dot0.core.transfer;

import android.net.Uri;
import android.os.Bundle;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * The UploadService's task: sends the transfer's file with the metadata and user of its properties
 * through GDataApi.insertVideo, and gives the new video's "video_id". The file is the user's own,
 * so nothing is discarded.
 */
public final class UploadTask implements TransferTask {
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
      long size = file.length();
      progress.onProgress(0, size);
      Bundle properties = transfer.properties;
      UserAuth userAuth = new UserAuth(properties.getString("account"),
            properties.getString("username"), properties.getString("auth_token"),
            properties.getString("auth_token_type"));
      final CountDownLatch done = new CountDownLatch(1);
      final Object[] outcome = new Object[1];
      gdataApi.insertVideo(properties.getString("title"), properties.getString("description"), null,
            properties.getString("tags"), null, Video.Privacy.valueOf(properties.getString("privacy")),
            null, userAuth.username, null, Uri.fromFile(file), userAuth, new Callback() {
               @Override
               public void onResult(Object request, Object result) {
                  outcome[0] = result;
                  done.countDown();
               }

               @Override
               public void onError(Object request, Exception e) {
                  outcome[0] = e;
                  done.countDown();
               }
            });
      done.await();
      if (outcome[0] instanceof Exception) {
         throw (Exception) outcome[0];
      }
      progress.onProgress(size, size);
      Bundle result = new Bundle();
      result.putString("video_id", ((Video) outcome[0]).id);
      return result;
   }

   @Override
   public void discard(Transfer transfer) {
   }
}
