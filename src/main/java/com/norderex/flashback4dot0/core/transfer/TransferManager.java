/*
 * Tracks transfers in a map from file path to Job and runs each Job on one daemon executor thread,
 * so task calls never overlap. add builds a PENDING Transfer and queues its Job. On the background
 * thread the Job calls the task and posts progress and its end to a main-thread handler. There,
 * onProgress and onFinished swap in a new Transfer snapshot and notify a copy of the listener
 * list. Job.transfer and the map are touched only on the main thread; bytes, total and
 * progressPosted are shared under the Job's lock, and canceled is volatile. Each report checks the
 * map for its own Job, which is how reports from a cancelled or replaced job are dropped.
 */
package com.norderex.flashback4dot0.core.transfer;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.norderex.flashback4dot0.core.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Keeps a service's transfers, one per file path, and runs them one after another on a
 * background thread through the service's TransferTask. It is the service's binder, so a bound
 * client gets it from its ServiceBinding. All methods are for the main thread, and listeners are
 * told on it.
 *
 * <p>With a state file the transfers outlive the process: the file is rewritten at each add,
 * finish and cancel, and a transfer that was pending or running when it was written starts again
 * from the beginning.
 */
public class TransferManager extends Binder {
   private final TransferTask task;
   private final File stateFile;
   private final Handler handler;
   /**
    * A single thread, so jobs run strictly in queue order, and a discard queued by cancel runs
    * only after the job in progress, if any, returns.
    */
   private final ExecutorService executor;
   /** File path to Job, in the order added. */
   private final Map jobs;
   /**
    * Holds TransferListener objects. Every notify loop iterates a copy, so a callback may add or
    * remove listeners without disturbing the loop.
    */
   private final List listeners;

   public TransferManager(TransferTask task, File stateFile) {
      this.task = task;
      this.stateFile = stateFile;
      this.handler = new Handler(Looper.getMainLooper());
      // A daemon thread, so a running transfer does not keep the JVM from exiting.
      this.executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
         @Override
         public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "TransferManager");
            thread.setDaemon(true);
            return thread;
         }
      });
      this.jobs = new LinkedHashMap();
      this.listeners = new ArrayList();
      // Must come last: load calls start, which needs jobs and executor already built. No listener
      // exists yet, so restored transfers are not announced.
      load();
   }

   public final void addListener(TransferListener listener) {
      // Adding the same listener twice is ignored, so it hears each change once.
      if (!listeners.contains(listener)) {
         listeners.add(listener);
      }
   }

   public final void removeListener(TransferListener listener) {
      listeners.remove(listener);
   }

   /**
    * A copy: file path to Transfer, in the order added.
    */
   public final Map getTransfers() {
      // Built fresh on each call, so callers cannot change jobs through it.
      Map transfers = new LinkedHashMap();
      for (Object job : jobs.values()) {
         Transfer transfer = ((Job) job).transfer;
         transfers.put(transfer.filePath, transfer);
      }
      return transfers;
   }

   /**
    * True while any transfer is pending or running.
    */
   public final boolean hasActiveTransfers() {
      for (Object job : jobs.values()) {
         Transfer.Status status = ((Job) job).transfer.status;
         if (status == Transfer.Status.PENDING || status == Transfer.Status.RUNNING) {
            return true;
         }
      }
      return false;
   }

   /**
    * Queues a transfer for the file. One already there for the file is kept and returned, unless
    * it failed: a failed one is replaced, so adding again retries it.
    *
    * @param properties kept as the transfer's properties; may be null
    */
   public final Transfer add(String filePath, String networkUri, Bundle properties) {
      Job existing = (Job) jobs.get(filePath);
      // A PENDING, RUNNING or COMPLETED transfer for the path wins, and the networkUri and
      // properties passed now are ignored.
      if (existing != null && existing.transfer.status != Transfer.Status.FAILED) {
         return existing.transfer;
      }
      // A null bundle becomes an empty one, because toJson and the task read the properties
      // without a null check.
      Transfer transfer = new Transfer(filePath, networkUri,
            properties != null ? properties : new Bundle(), 0, 0, Transfer.Status.PENDING);
      // Replaces the old failed Job under the same key. A LinkedHashMap re-put keeps that key's
      // original position in the order.
      start(transfer);
      // Saved before listeners run, so the file already holds the new PENDING entry when they are
      // told.
      save();
      for (Object listener : new ArrayList(listeners)) {
         ((TransferListener) listener).onTransferAdded(transfer);
      }
      return transfer;
   }

   /**
    * Removes the file's transfer, stopping it if it is pending or running, and has the task
    * discard what it left. Does nothing if there is no transfer for the file.
    */
   public final void cancel(String filePath) {
      // Removed from the map first, so progress or finish messages that arrive later fail the map
      // check and report nothing.
      final Job job = (Job) jobs.remove(filePath);
      if (job != null) {
         // Seen by the background thread: a job not yet run returns at once, and a running task
         // can stop early through isCanceled.
         job.canceled = true;
         Transfer transfer = job.transfer;
         // COMPLETED and FAILED transfers keep their status. Only an active one is reported as
         // CANCELED, keeping its last byte counts.
         if (transfer.status == Transfer.Status.PENDING
               || transfer.status == Transfer.Status.RUNNING) {
            transfer = transfer.with(transfer.bytesTransferred, transfer.totalBytes,
                  Transfer.Status.CANCELED);
            job.transfer = transfer;
         }
         final Transfer removed = transfer;
         // Queued behind any running job on the same single thread, which is how discard runs only
         // after run has returned.
         executor.execute(new Runnable() {
            @Override
            public void run() {
               task.discard(removed);
            }
         });
         save();
         for (Object listener : new ArrayList(listeners)) {
            ((TransferListener) listener).onTransferRemoved(removed);
         }
      }
   }

   /**
    * Stops the running transfer and drops the rest, without telling anyone or touching the state
    * file, so the next manager on that file starts them again. The manager is not used afterwards.
    */
   public final void shutdown() {
      // canceled makes queued jobs return at once and asks the running task to stop. save is not
      // called, so the file still lists the transfers as they were.
      for (Object job : jobs.values()) {
         ((Job) job).canceled = true;
      }
      jobs.clear();
      listeners.clear();
      // The running job is allowed to finish, but no new work is accepted. A finish it posts later
      // finds the map empty and is dropped.
      executor.shutdown();
   }

   private void start(Transfer transfer) {
      Job job = new Job(transfer);
      // Replaces any Job for the same path, so that old Job's reports no longer match the map.
      jobs.put(transfer.filePath, job);
      executor.execute(job);
   }

   /**
    * Main thread: applies the latest progress the job reported.
    */
   final void onProgress(Job job) {
      long bytes;
      long total;
      // progressPosted is cleared under the lock, so a report made after this point posts a new
      // message instead of being lost.
      synchronized (job) {
         job.progressPosted = false;
         bytes = job.bytes;
         total = job.total;
      }
      // Dropped when the job has left the map (cancelled or replaced) or has already finished, so
      // a late report cannot turn an ended transfer back to RUNNING.
      if (jobs.get(job.transfer.filePath) != job
            || job.transfer.status == Transfer.Status.COMPLETED
            || job.transfer.status == Transfer.Status.FAILED) {
         return;
      }
      // Every report, including the first onProgress(0, 0) from Job.run, marks the transfer
      // RUNNING.
      Transfer transfer = job.transfer.with(bytes, total, Transfer.Status.RUNNING);
      job.transfer = transfer;
      for (Object listener : new ArrayList(listeners)) {
         // A total of 0 means unknown and never counts as all through. For example, 1024 of 1024
         // goes to onTransferUpdated, while 512 of 1024 or 512 of 0 goes to onTransferProgress.
         if (total > 0 && bytes >= total) {
            ((TransferListener) listener).onTransferUpdated(transfer);
         } else {
            ((TransferListener) listener).onTransferProgress(transfer);
         }
      }
   }

   /**
    * Main thread: the job's run returned (error null) or threw.
    */
   final void onFinished(Job job, Bundle result, Exception error) {
      if (jobs.get(job.transfer.filePath) != job) {
         // Cancelled meanwhile; it was reported removed.
         return;
      }
      long bytes;
      long total;
      synchronized (job) {
         bytes = job.bytes;
         total = job.total;
      }
      Transfer transfer;
      if (error == null) {
         if (result != null) {
            // Merged into the Bundle shared by every snapshot of this transfer, so earlier
            // snapshots see the result keys too.
            job.transfer.properties.putAll(result);
         }
         // The total is raised to the bytes done if it is smaller. A completed transfer whose
         // total was unknown then reads 5000/5000 rather than 5000/0.
         transfer = job.transfer.with(bytes, Math.max(bytes, total), Transfer.Status.COMPLETED);
      } else {
         L.warn("Transfer failed: " + job.transfer.filePath + ": " + error);
         transfer = job.transfer.with(bytes, total, Transfer.Status.FAILED);
      }
      job.transfer = transfer;
      // Saved before listeners run, so a listener that cancels in its callback saves again
      // afterwards.
      save();
      for (Object listener : new ArrayList(listeners)) {
         ((TransferListener) listener).onTransferFinished(transfer);
      }
   }

   /**
    * One transfer's run on the background thread, and its progress as last reported.
    */
   private final class Job implements Runnable, TransferTask.Progress {
      /** Main thread only. */
      Transfer transfer;
      /** The transfer as queued, for the background thread. */
      private final Transfer queued;
      /**
       * Written on the main thread and read on the background one, hence volatile.
       */
      volatile boolean canceled;
      /**
       * bytes, total and progressPosted are guarded by the Job's own lock: written on the
       * background thread, read and cleared on the main one.
       */
      long bytes;
      long total;
      boolean progressPosted;

      Job(Transfer transfer) {
         this.transfer = transfer;
         // queued fixes the snapshot handed to the task, since transfer is replaced from the main
         // thread while the task runs.
         this.queued = transfer;
      }

      @Override
      public void run() {
         // A job cancelled or shut down while waiting in the executor queue returns without
         // calling the task or posting anything.
         if (canceled) {
            return;
         }
         // The transfer turns RUNNING as soon as its turn comes, before the task reports anything.
         onProgress(0, 0);
         Bundle result = null;
         Exception error = null;
         try {
            result = task.run(queued, this);
         } catch (Exception e) {
            error = e;
         }
         final Bundle finalResult = result;
         final Exception finalError = error;
         // The finish is posted even after a cancel; onFinished then drops it through the map
         // check.
         handler.post(new Runnable() {
            @Override
            public void run() {
               onFinished(Job.this, finalResult, finalError);
            }
         });
      }

      @Override
      public void onProgress(long bytesTransferred, long totalBytes) {
         boolean post;
         synchronized (this) {
            bytes = bytesTransferred;
            total = totalBytes;
            // Reports that come faster than the main thread takes them are merged into the
            // latest one.
            post = !progressPosted;
            progressPosted = true;
         }
         // Only the first report since the main thread last took one posts a message. Ten quick
         // reports give one message, which carries the tenth values.
         if (post) {
            handler.post(new Runnable() {
               @Override
               public void run() {
                  TransferManager.this.onProgress(Job.this);
               }
            });
         }
      }

      @Override
      public boolean isCanceled() {
         return canceled;
      }
   }

   private void save() {
      // With no state file, nothing is written and transfers live only in memory.
      if (stateFile == null) {
         return;
      }
      try {
         JSONArray array = new JSONArray();
         // Every job is written, finished ones included, as one JSON object in map order.
         for (Object job : jobs.values()) {
            Transfer transfer = ((Job) job).transfer;
            JSONObject object = new JSONObject();
            object.put("filePath", transfer.filePath);
            object.put("networkUri", transfer.networkUri);
            object.put("bytesTransferred", transfer.bytesTransferred);
            object.put("totalBytes", transfer.totalBytes);
            object.put("status", transfer.status.name());
            object.put("properties", toJson(transfer.properties));
            array.put(object);
         }
         // FileOutputStream truncates the file, so each save replaces the whole list. On failure
         // the exception is caught and the in-memory state is left as it is.
         OutputStream out = new FileOutputStream(stateFile);
         try {
            out.write(array.toString().getBytes("UTF-8"));
         } finally {
            out.close();
         }
      } catch (IOException e) {
         L.warn("Can't save transfers to " + stateFile + ": " + e);
      } catch (JSONException e) {
         L.warn("Can't save transfers to " + stateFile + ": " + e);
      }
   }

   private void load() {
      // A missing file leaves the manager with no transfers.
      if (stateFile == null || !stateFile.exists()) {
         return;
      }
      try {
         InputStream in = new FileInputStream(stateFile);
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
               bytes.write(buffer, 0, count);
            }
         } finally {
            in.close();
         }
         // Decoded as UTF-8, as save encodes it.
         JSONArray array = new JSONArray(bytes.toString("UTF-8"));
         for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            // An unknown status name throws IllegalArgumentException, caught below. Entries read
            // before the bad one stay loaded, and the rest are skipped.
            Transfer.Status status = Transfer.Status.valueOf(object.getString("status"));
            Transfer transfer = new Transfer(object.getString("filePath"),
                  object.getString("networkUri"), fromJson(object.getJSONObject("properties")),
                  object.getLong("bytesTransferred"), object.getLong("totalBytes"), status);
            // Active entries restart from zero as PENDING, queued in file order. Others get a Job
            // that is never executed, so they are only listed.
            if (status == Transfer.Status.PENDING || status == Transfer.Status.RUNNING) {
               start(transfer.with(0, 0, Transfer.Status.PENDING));
            } else {
               jobs.put(transfer.filePath, new Job(transfer));
            }
         }
      } catch (IOException e) {
         L.warn("Can't load transfers from " + stateFile + ": " + e);
      } catch (JSONException e) {
         L.warn("Can't load transfers from " + stateFile + ": " + e);
      } catch (IllegalArgumentException e) {
         L.warn("Can't load transfers from " + stateFile + ": " + e);
      }
   }

   /**
    * Each value as [type, value], so that an int comes back an int and a long a long. Values of
    * other types are not kept.
    */
   private static JSONObject toJson(Bundle bundle) throws JSONException {
      JSONObject object = new JSONObject();
      for (String key : bundle.keySet()) {
         Object value = bundle.get(key);
         // An int 3 is stored as ["i",3] and a String "a" as ["s","a"]. A double or a nested
         // Bundle gets no type and is left out.
         String type = value instanceof String ? "s" : value instanceof Integer ? "i"
               : value instanceof Long ? "l" : value instanceof Boolean ? "b" : null;
         if (type != null) {
            object.put(key, new JSONArray().put(type).put(value));
         }
      }
      return object;
   }

   /**
    * Reverses toJson. An entry whose tag is not s, i, l or b is skipped; an entry that is not an
    * array throws JSONException, which stops the rest of load.
    */
   private static Bundle fromJson(JSONObject object) throws JSONException {
      Bundle bundle = new Bundle();
      for (Iterator keys = object.keys(); keys.hasNext();) {
         String key = (String) keys.next();
         JSONArray entry = object.getJSONArray(key);
         String type = entry.getString(0);
         if (type.equals("s")) {
            bundle.putString(key, entry.getString(1));
         } else if (type.equals("i")) {
            bundle.putInt(key, entry.getInt(1));
         } else if (type.equals("l")) {
            bundle.putLong(key, entry.getLong(1));
         } else if (type.equals("b")) {
            bundle.putBoolean(key, entry.getBoolean(1));
         }
      }
      return bundle;
   }
}
