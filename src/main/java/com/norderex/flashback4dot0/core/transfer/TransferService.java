/*
 * Creates the manager in onCreate from the subclass's createTask and getStateFile, hands it out
 * from onBind, and shuts it down in onDestroy. The service listens to its own manager. Each add
 * starts the service on itself so it keeps running unbound, and each finish or removal stops it
 * once nothing is pending or running. A manager restored with active transfers starts the service
 * at once.
 */
package com.norderex.flashback4dot0.core.transfer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

/**
 * A local service that owns a TransferManager and returns it as its binder. While the manager has
 * pending or running transfers the service also keeps itself started, so they go on after every
 * client has unbound.
 */
abstract class TransferService extends Service implements TransferListener {
   private TransferManager manager;

   /**
    * The task the manager runs each transfer with.
    */
   protected abstract TransferTask createTask();

   /**
    * Where the manager keeps its transfers across processes, or null to keep them only in memory.
    */
   protected abstract File getStateFile();

   @Override
   public void onCreate() {
      super.onCreate();
      manager = new TransferManager(createTask(), getStateFile());
      manager.addListener(this);
      if (manager.hasActiveTransfers()) {
         startService(new Intent(this, getClass()));
      }
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      // START_STICKY has the system recreate a started service after its process is killed.
      // onCreate then loads the state file again.
      return START_STICKY;
   }

   @Override
   public IBinder onBind(Intent intent) {
      return manager;
   }

   @Override
   public void onDestroy() {
      // Unfinished transfers stay in the state file, so the next onCreate restarts them.
      manager.shutdown();
      super.onDestroy();
   }

   protected final TransferManager getManager() {
      return manager;
   }

   private void stopIfIdle() {
      if (!manager.hasActiveTransfers()) {
         // stopSelf only ends the started state; while clients are still bound, the service lives
         // on until they unbind.
         stopSelf();
      }
   }

   @Override
   public void onConnected() {
   }

   @Override
   public void onTransferAdded(Transfer transfer) {
      startService(new Intent(this, getClass()));
   }

   @Override
   public void onTransferUpdated(Transfer transfer) {
   }

   @Override
   public void onTransferProgress(Transfer transfer) {
   }

   @Override
   public void onTransferFinished(Transfer transfer) {
      stopIfIdle();
   }

   @Override
   public void onTransferRemoved(Transfer transfer) {
      stopIfIdle();
   }
}
