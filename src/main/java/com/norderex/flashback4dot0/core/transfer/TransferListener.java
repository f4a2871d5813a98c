package com.norderex.flashback4dot0.core.transfer;

/**
 * Told about a transfer service's transfers, always on the main thread. Each callback gets the
 * transfer as it is after the change.
 */
public interface TransferListener {

   /**
    * The service is bound: its TransferManager is now the binding's getService(), and this
    * listener is registered with it.
    */
   void onConnected();

   /** A transfer was queued (PENDING). */
   void onTransferAdded(Transfer transfer);

   /** All bytes of a running transfer are through (bytesTransferred == totalBytes); it has not finished yet. */
   void onTransferUpdated(Transfer transfer);

   /** A transfer started (RUNNING) or moved on (bytesTransferred). */
   void onTransferProgress(Transfer transfer);

   /** A transfer ended by itself, COMPLETED or FAILED. */
   void onTransferFinished(Transfer transfer);

   /** A transfer was cancelled and is gone; CANCELED if it was still pending or running. */
   void onTransferRemoved(Transfer transfer);
}
