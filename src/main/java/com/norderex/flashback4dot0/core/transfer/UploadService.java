/*
 * Fits the transfer service to uploads. createTask returns a forwarding task that reads the static
 * task field each time it runs or discards, so setTask may be called before or after the service
 * starts. With no state file, uploads are lost when the process ends.
 */
package com.norderex.flashback4dot0.core.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.norderex.flashback4dot0.core.utils.ServiceBinding;

import java.io.File;

/**
 * Uploads files through the task set with setTask; the transfers are kept in memory only. A
 * completed upload is removed once its listeners have been told, so only uploads still in transfer,
 * or failed, are listed.
 */
public class UploadService extends TransferService {
   /**
    * volatile because setTask may run on another thread while run and discard read the field on
    * the manager's background thread.
    */
   private static volatile TransferTask task;

   private final Handler handler = new Handler(Looper.getMainLooper());

   public static ServiceBinding bind(Context context, TransferListener listener) {
      return new TransferServiceBinding(context, new Intent(context, UploadService.class),
            listener);
   }

   /**
    * Sets the task that performs each upload; it is looked up when an upload starts.
    */
   public static void setTask(TransferTask uploadTask) {
      task = uploadTask;
   }

   @Override
   protected TransferTask createTask() {
      return new TransferTask() {
         @Override
         public Bundle run(Transfer transfer, Progress progress) throws Exception {
            TransferTask uploadTask = task;
            if (uploadTask == null) {
               // With no task set, the upload fails at once and can be retried with add once a
               // task is set.
               throw new IllegalStateException("No upload task set");
            }
            return uploadTask.run(transfer, progress);
         }

         @Override
         public void discard(Transfer transfer) {
            TransferTask uploadTask = task;
            if (uploadTask != null) {
               uploadTask.discard(transfer);
            }
         }
      };
   }

   @Override
   protected File getStateFile() {
      return null;
   }

   @Override
   public void onTransferFinished(final Transfer transfer) {
      // super runs first and sees the completed transfer still listed but inactive, so it may
      // already stop the service.
      super.onTransferFinished(transfer);
      if (transfer.status == Transfer.Status.COMPLETED) {
         // Posted rather than called now, so every listener hears onTransferFinished before
         // onTransferRemoved. discard then sees COMPLETED and keeps the video.
         handler.post(new Runnable() {
            @Override
            public void run() {
               getManager().cancel(transfer.filePath);
            }
         });
      }
   }
}
