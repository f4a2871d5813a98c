/*
 * Loads account status and +1 data for a controller. It reads the local store first, asks the
 * server only when the store cannot answer, and writes the server's answers back into the store.
 * Results and errors are not returned to the controller directly: each is wrapped in a small
 * Runnable and handed to the executor, which calls the matching static PlusOneController method.
 * On first use, dispatchPending also hands the store's saved pending operations to the controller.
 */
package com.google.android.plus1;

import android.net.Uri;
import android.util.Log;

import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

final class PlusOneSync {
  private static final String TAG = "PlusOneController";

  private final Executor executor;
  /**
   * Set by the first dispatchPending call, so saved pending operations are read and reported only
   * on that first call.
   */
  private boolean initialized;
  final PlusOneController controller;
  final PlusOneApi reader;
  final PlusOneStore store;

  /**
   * Loads the account status from the store, and from the server if it is missing or not
   * signed up.
   */
  static void loadAccountStatus(PlusOneSync sync) {
    sync.dispatchPending();
    // The store serves as the reader here, with no store to write into. A cached status is
    // delivered to the controller even when the server is asked afterwards, so two deliveries can
    // arrive.
    AccountStatus accountStatus = sync.fetchOptedIn(sync.store, null);
    if (accountStatus == null || !accountStatus.signedUp) {
      sync.fetchOptedIn(sync.reader, sync.store);
    }
  }

  /**
   * Loads +1's from the store, and from the server if forced or the store does not have all of
   * them.
   */
  static void loadPlusOnes(PlusOneSync sync, Set urls, boolean force) {
    // If forced, or the store failed (null) or returned fewer URLs than requested, every URL is
    // fetched again from the server, not just the missing ones.
    sync.dispatchPending();
    Set cached = sync.fetchPlusOnes(sync.store, urls, null);
    // For example, asking for three URLs when the store holds two gives cached.size() 2 < 3, so
    // all three are fetched again from the server.
    if (force || cached == null || cached.size() < urls.size()) {
      sync.fetchPlusOnes(sync.reader, urls, sync.store);
    }
  }

  PlusOneSync(PlusOneController controller, PlusOneApi reader, PlusOneStore store,
              Executor executor) {
    this.controller = controller;
    this.reader = reader;
    this.store = store;
    this.executor = executor;
  }

  final void dispatchPending() {
    if (!initialized) {
      initialized = true;
      List pending = store.getPending();
      if (!pending.isEmpty()) {
        executor.execute(new PendingListTask(this, pending));
      }
    }
  }

  final Set fetchPlusOnes(PlusOneReader reader, Set urls, PlusOneStore store) {
    Map newPlusOnes;
    Exception exception;
    try {
      newPlusOnes = reader.getPlusOnes(urls);
      executor.execute(new PlusOnesLoadedTask(this, newPlusOnes));
      if (store != null) {
        for (Map.Entry entry : (Set<Map.Entry>) newPlusOnes.entrySet()) {
          store.putPlusOne((Uri) entry.getKey(), (PlusOneData) entry.getValue());
        }
      }
      // Returns a copy of the URLs that came back. On an error, every requested URL is reported as
      // failed and null is returned.
      return Sets.newHashSet(newPlusOnes.keySet());
    } catch (PlusOneReader.PlusOneException e) {
      exception = e;
      if (LogHelper.isLoggable(TAG, Log.ERROR)) {
        Log.e(TAG, "Error loading +1's: " + e.getMessage());
      }
    } catch (IOException e) {
      exception = e;
      if (LogHelper.isLoggable(TAG, Log.ERROR)) {
        Log.e(TAG, "Error loading +1's: " + e.getMessage());
      }
    }
    executor.execute(new FailedUrisTask(this, urls, exception));
    return null;
  }

  final void performOperation(final PlusOneOperation op) {
    // The operation leaves the store's pending list before completion is posted to the controller.
    store.removePending(op);
    executor.execute(new OperationCompletedTask(this, op));
  }

  final AccountStatus fetchOptedIn(PlusOneReader reader, PlusOneStore store) {
    AccountStatus accountStatus = null;
    Exception exception = null;
    try {
      accountStatus = reader.getAccountStatus();
      if (accountStatus != null) {
        executor.execute(new AccountStatusDelivery(this, accountStatus));
      }
      if (store != null) {
        // Written whenever the read succeeds, even when the returned status is null.
        store.setAccountStatus(accountStatus);
      }
    } catch (PlusOneReader.PlusOneException e) {
      exception = e;
      if (LogHelper.isLoggable(TAG, Log.ERROR)) {
        Log.e(TAG, "Error loading opted-in: " + e.getMessage());
      }
    } catch (IOException e) {
      exception = e;
      if (LogHelper.isLoggable(TAG, Log.ERROR)) {
        Log.e(TAG, "Error loading opted-in: " + e.getMessage());
      }
    }
    if (exception != null) {
      executor.execute(new ErrorDelivery(this, exception));
    }
    return accountStatus;
  }
}
