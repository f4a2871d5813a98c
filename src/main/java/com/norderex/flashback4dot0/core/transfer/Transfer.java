/*
 * Holds one immutable snapshot of a transfer: its file, network URI, property bundle, byte counts
 * and status. with() builds the next snapshot for a progress or status change.
 */
package com.norderex.flashback4dot0.core.transfer;

import android.os.Bundle;

/**
 * One transfer between a local file and a network URI, as it stood when it was reported. The
 * manager makes a new Transfer at every change, so a reported one never changes; the copies of one
 * transfer share its properties bundle, which only the main thread writes.
 */
public final class Transfer {

   /**
    * The manager moves a transfer from PENDING to RUNNING and then to COMPLETED or FAILED. A
    * FAILED one can be replaced by a new add. A PENDING or RUNNING one restored from the state
    * file is queued again as PENDING.
    */
   public enum Status {
      /** Queued, not started yet. */
      PENDING,
      RUNNING,
      COMPLETED,
      FAILED,
      /** Cancelled while pending or running; such a transfer is only seen as the one removed. */
      CANCELED
   }

   /** The local file, which also identifies the transfer. */
   public final String filePath;
   /** Where a download comes from, or where an upload goes. */
   public final String networkUri;
   /** What the transfer's creator and its task add about it, for example an upload's video_id. */
   public final Bundle properties;
   /**
    * Counted from the start of the current run, so a restored unfinished transfer begins again at
    * 0.
    */
   public final long bytesTransferred;
   /** 0 while not known. */
   public final long totalBytes;
   public final Status status;

   public Transfer(String filePath, String networkUri, Bundle properties, long bytesTransferred,
         long totalBytes, Status status) {
      this.filePath = filePath;
      this.networkUri = networkUri;
      this.properties = properties;
      this.bytesTransferred = bytesTransferred;
      this.totalBytes = totalBytes;
      this.status = status;
   }

   /**
    * Only the three changing fields differ. The same Bundle reference is passed on, so every
    * snapshot of a transfer sees later additions to it.
    */
   final Transfer with(long bytesTransferred, long totalBytes, Status status) {
      return new Transfer(filePath, networkUri, properties, bytesTransferred, totalBytes, status);
   }

   @Override
   public final String toString() {
      return "[Transfer: " + filePath + ", " + networkUri + ", " + status + ", " + bytesTransferred
            + "/" + totalBytes + "]";
   }
}
