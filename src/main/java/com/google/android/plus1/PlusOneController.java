/*
 * Keeps +1 data and account status in an in-memory store layered with a caller-supplied store, and
 * fans results out to listeners held through weak references. Callers register listeners per URI
 * or for the account; registration replays whatever the stores already hold, then queues a fresh
 * load on the executor. The loader reports back through the static entry points, which update the
 * memory store and notify the matching listeners. Listeners whose referent has been collected are
 * pruned whenever they are met.
 */
package com.google.android.plus1;

import android.net.Uri;
import android.util.Log;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.SetMultimap;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public final class PlusOneController
{
  /**
   * Written by the loader callbacks, and also passed first into the CompositeStore held in store.
   */
  final PlusOneStore memoryStore;
  final PlusOneStore store;
  private final ChangeListener registry;
  /**
   * Maps a Uri to WeakReferences of callbacks; each put makes a new reference, and references
   * compare by identity, so registering one callback twice for a URI gives two entries and two
   * calls.
   */
  private final SetMultimap uriListeners;
  /**
   * Holds WeakReferences, so the same callback added twice is kept twice and notified twice.
   */
  private final Set accountListeners;
  private final SetMultimap pendingListeners;
  final Map responseMap;
  final Executor executor;
  final PlusOneSync dataLoader;
  private final PlusOneUpdater updater;

  // Static entry points used by the loader and its delivery tasks.
  static void onPlusOneError(PlusOneController controller, Uri uri, Exception error)
  {
    // Null data makes notifyUriListeners call onError on each listener for this URI.
    controller.notifyUriListeners(uri, null, error);
  }

  static void onAccountStatusLoaded(PlusOneController controller, AccountStatus accountStatus)
  {
    // The status goes into the memory store before any listener hears of it.
    controller.memoryStore.setAccountStatus(accountStatus);
    controller.notifyAccountListeners(accountStatus, null);
  }

  static void onOperationCompleted(PlusOneController controller, PlusOneOperation operation)
  {
    try
    {
      // Failures to apply are only logged; the operation is removed from the pending list either
      // way.
      operation.apply(controller.memoryStore);
    }
    catch (IOException e)
    {
      if (LogHelper.isLoggable("PlusOneController", Log.ERROR))
        Log.e("PlusOneController", "Error loading +1: " + e.getMessage());
    }
    catch (PlusOneReader.PlusOneException e)
    {
      if (LogHelper.isLoggable("PlusOneController", Log.ERROR))
        Log.e("PlusOneController", "Error loading +1: " + e.getMessage());
    }
    controller.memoryStore.removePending(operation);
  }

  static void dispatchPlusOne(PlusOneController controller, PlusOneData data)
  {
    controller.dispatchData(data);
  }

  static void onAccountStatusError(PlusOneController controller, Exception error)
  {
    controller.notifyAccountListeners(null, error);
  }

  static void onPendingLoaded(PlusOneController controller, List operations)
  {
    // Loaded operations come first, followed by those already pending in memory, so none queued
    // meanwhile is lost; loaded [a, b] with pending [c] becomes [a, b, c].
    List pending = Lists.newArrayList(operations);
    pending.addAll(controller.memoryStore.getPending());
    controller.memoryStore.setPending(pending);
    // Then every +1 known to the combined store is sent to its URI's listeners, not just the newly
    // loaded ones.
    Iterator iterator = controller.store.getAllPlusOnes().entrySet().iterator();
    while (iterator.hasNext())
      controller.dispatchData((PlusOneData)((Map.Entry)iterator.next()).getValue());
  }

  static void onPlusOnesLoaded(PlusOneController controller, Map plusOnes)
  {
    Iterator iterator = plusOnes.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      Uri uri = (Uri)entry.getKey();
      PlusOneData data = (PlusOneData)entry.getValue();
      try
      {
        // Never taken; keeps the handlers below valid for the store call.
        if (false)
          throw (IOException)null;
        if (false)
          throw (PlusOneReader.PlusOneException)null;
        // A failed put is logged and the URI is still dispatched below.
        controller.memoryStore.putPlusOne(uri, data);
      }
      catch (IOException e)
      {
        Log.e("PlusOneController", e.getMessage());
      }
      catch (PlusOneReader.PlusOneException e)
      {
        Log.e("PlusOneController", e.getMessage());
      }
      try
      {
        // Dispatch reads the value back through the combined store instead of sending the loaded
        // value directly.
        controller.dispatchData(controller.store.getPlusOne(uri));
      }
      catch (PlusOneReader.PlusOneException e)
      {
        Log.e("PlusOneController", e.getMessage());
      }
      catch (IOException e)
      {
        Log.e("PlusOneController", e.getMessage());
      }
    }
  }

  /**
   * loaderExecutor goes to the loader; executor runs this controller's tasks.
   */
  public PlusOneController(PlusOneApi api, PlusOneStore store, Executor loaderExecutor, Executor executor)
  {
    this(api, store, loaderExecutor, executor, null);
  }

  private PlusOneController(PlusOneApi api, PlusOneStore store, Executor loaderExecutor, Executor executor, PlusOneUpdater updater)
  {
    this.memoryStore = new MemoryStore();
    this.store = new CompositeStore(this.memoryStore, store);
    this.registry = new ChangeListener(this);
    this.uriListeners = HashMultimap.create();
    this.accountListeners = new HashSet();
    this.pendingListeners = HashMultimap.create();
    this.responseMap = Maps.newHashMap();
    this.executor = executor;
    // The loader gets the caller's own store, not the combined one, and reports back to this
    // controller.
    this.dataLoader = new PlusOneSync(this, api, store, loaderExecutor);
    this.updater = null;
  }

  public final ListenerHandle getRegistry()
  {
    return this.registry;
  }

  public final void registerUris(Set uris, PlusOneCallback callback)
  {
    Iterator iterator = uris.iterator();
    while (iterator.hasNext())
      this.uriListeners.put((Uri)iterator.next(), new WeakReference(callback));
    try
    {
      // Cached values are replayed to the callback on the calling thread before any fresh load; a
      // read error is logged and the load is still queued.
      Map cached = this.store.getPlusOnes(uris);
      Iterator entries = cached.entrySet().iterator();
      while (entries.hasNext())
        callback.onResult(((Map.Entry)entries.next()).getValue());
    }
    catch (IOException e)
    {
      if (LogHelper.isLoggable("PlusOneController", Log.ERROR))
        Log.e("PlusOneController", "Error loading cached +1's: " + e.getMessage());
    }
    catch (PlusOneReader.PlusOneException e)
    {
      if (LogHelper.isLoggable("PlusOneController", Log.ERROR))
        Log.e("PlusOneController", "Error loading cached +1's: " + e.getMessage());
    }
    // The fresh load runs on executor through UriLoadTask with the same URI set.
    this.executor.execute(new UriLoadTask(this, uris));
  }

  public final void unregisterUriListener(PlusOneCallback callback)
  {
    // Removes every entry for this callback under all URIs, and also drops entries whose callback
    // has been collected.
    Iterator iterator = this.uriListeners.entries().iterator();
    while (iterator.hasNext())
    {
      PlusOneCallback listener = (PlusOneCallback)((Reference)((Map.Entry)iterator.next()).getValue()).get();
      if ((listener == callback) || (listener == null))
        iterator.remove();
    }
  }

  public final void addAccountListener(PlusOneCallback callback)
  {
    // Registered before the cached read, so the callback also hears the status once the queued
    // refresh delivers it.
    this.accountListeners.add(new WeakReference(callback));
    try
    {
      // With no cached status the callback hears nothing until the refresh reports; a store read
      // failure is rethrown unchecked and no refresh is queued, though the listener stays
      // registered.
      AccountStatus accountStatus = this.store.getAccountStatus();
      if (accountStatus != null)
        callback.onResult(accountStatus);
      this.executor.execute(new CachedRefreshTask(this));
      return;
    }
    catch (IOException e)
    {
      if (LogHelper.isLoggable("PlusOneController", Log.ERROR))
        Log.e("PlusOneController", e.getMessage());
      throw new RuntimeException(e);
    }
    catch (PlusOneReader.PlusOneException e)
    {
      if (LogHelper.isLoggable("PlusOneController", Log.ERROR))
        Log.e("PlusOneController", e.getMessage());
      throw new RuntimeException(e);
    }
  }

  public final void removeAccountListener(PlusOneCallback callback)
  {
    // Same pruning as unregisterUriListener: matching and collected entries are both removed.
    Iterator iterator = this.accountListeners.iterator();
    while (iterator.hasNext())
    {
      PlusOneCallback listener = (PlusOneCallback)((Reference)iterator.next()).get();
      if ((listener == callback) || (listener == null))
        iterator.remove();
    }
  }

  public final void removePendingListener(PlusOneCallback callback)
  {
    if (this.updater != null)
    {
      Iterator iterator = this.pendingListeners.entries().iterator();
      while (iterator.hasNext())
      {
        PlusOneCallback listener = (PlusOneCallback)((Reference)((Map.Entry)iterator.next()).getValue()).get();
        if ((listener == callback) || (listener == null))
          iterator.remove();
      }
    }
  }

  public final void refreshAll()
  {
    // RefreshTask reloads only the account status through the loader.
    this.executor.execute(new RefreshTask(this));
  }

  private void dispatchData(PlusOneData data)
  {
    // The data's own uri picks the listeners, and non-null data selects onResult.
    notifyUriListeners(data.uri, data, null);
  }

  final void notifyUriListeners(Uri uri, PlusOneData data, Exception error)
  {
    Collection references = this.uriListeners.get(uri);
    // Iterates over a copy so callbacks may change registrations mid-loop; removals still go to
    // the live collection.
    Iterator iterator = Lists.newArrayList(references).iterator();
    while (iterator.hasNext())
    {
      Reference reference = (Reference)iterator.next();
      PlusOneCallback listener = (PlusOneCallback)reference.get();
      if (listener == null)
      {
        references.remove(reference);
        continue;
      }
      // Re-checked against the live collection so a listener removed by an earlier callback in
      // this pass is skipped; non-null data wins, otherwise the error goes to onError.
      if (references.contains(reference))
        if (data != null)
          listener.onResult(data);
        else
          listener.onError(error);
    }
  }

  private void notifyAccountListeners(AccountStatus accountStatus, Exception error)
  {
    // Iterates over a copy for the same reason as notifyUriListeners, re-checking the live set
    // before each call.
    Iterator iterator = Lists.newArrayList(this.accountListeners).iterator();
    while (iterator.hasNext())
    {
      Reference reference = (Reference)iterator.next();
      PlusOneCallback listener = (PlusOneCallback)reference.get();
      if (listener == null)
      {
        this.accountListeners.remove(reference);
        continue;
      }
      if (this.accountListeners.contains(reference))
        if (accountStatus != null)
          listener.onResult(accountStatus);
        else
          listener.onError(error);
    }
  }
}
