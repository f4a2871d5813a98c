/*
 * Sets the contract between TransferManager and the code that moves the bytes. run carries out one
 * transfer and reports through Progress, and discard cleans up after a cancel.
 */
package com.norderex.flashback4dot0.core.transfer;

import android.os.Bundle;

/**
 * What a TransferManager does for each transfer: a download fetches the network URI into the file,
 * an upload sends the file. Both methods run on the manager's single background thread, one
 * transfer after another.
 */
public interface TransferTask {

   /**
    * Carries the transfer out. Reports the bytes done through progress as it goes, and stops early
    * (by returning or throwing) once progress.isCanceled(). Returning marks the transfer COMPLETED,
    * throwing marks it FAILED.
    *
    * @return properties to add to the transfer's own when it completes, or null
    */
   Bundle run(Transfer transfer, Progress progress) throws Exception;

   /**
    * Undoes what a transfer left after it was cancelled or removed, for example the file of a
    * download. Runs after the transfer's run, if any, has returned.
    */
   void discard(Transfer transfer);

   /**
    * Implemented by the manager's Job. Reports may come as often as the task likes, since the
    * manager merges those the main thread has not yet taken.
    */
   interface Progress {

      /**
       * @param totalBytes 0 while not known
       */
      void onProgress(long bytesTransferred, long totalBytes);

      /**
       * Turns true once cancel or shutdown has been called for the transfer; the task must poll
       * it.
       */
      boolean isCanceled();
   }
}
