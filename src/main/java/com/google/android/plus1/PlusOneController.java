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

/**
 * Keeps +1 data and account status in a memory store, loads updates through PlusOneSync, and
 * notifies callbacks held only by weak reference. Callbacks that have been collected are dropped
 * whenever a list is walked.
 */
public final class PlusOneController
{
  final PlusOneStore memoryStore;
  final PlusOneStore store;
  private final ChangeListener registry;
  private final SetMultimap uriListeners;
  private final Set accountListeners;
  private final SetMultimap pendingListeners;
  final Map responseMap;
  final Executor executor;
  final PlusOneSync dataLoader;
  private final PlusOneUpdater updater;

  // Static entry points used by the loader and its delivery tasks.
  static void access$1600(PlusOneController paramPlusOneController, Uri paramUri, Exception paramException)
  {
    paramPlusOneController.notifyUriListeners(paramUri, null, paramException);
  }

  static void access$1700(PlusOneController paramPlusOneController, AccountStatus paramAccountStatus)
  {
    paramPlusOneController.memoryStore.setAccountStatus(paramAccountStatus);
    paramPlusOneController.notifyAccountListeners(paramAccountStatus, null);
  }

  /**
   * Applies a pending operation to the memory store. Read or parse errors are logged, and the
   * operation leaves the pending list whether or not it applied.
   */
  static void access$1800(PlusOneController paramPlusOneController, PlusOneOperation paramPendingOperation)
  {
    try
    {
      paramPendingOperation.apply(paramPlusOneController.memoryStore);
    }
    catch (IOException localIOException)
    {
      if (LogHelper.isLoggable("PlusOneController", 6))
        Log.e("PlusOneController", "Error loading +1: " + localIOException.getMessage());
    }
    catch (PlusOneReader.PlusOneException localPlusOneException)
    {
      if (LogHelper.isLoggable("PlusOneController", 6))
        Log.e("PlusOneController", "Error loading +1: " + localPlusOneException.getMessage());
    }
    paramPlusOneController.memoryStore.removePending(paramPendingOperation);
  }

  static void access$1900(PlusOneController paramPlusOneController, PlusOneData paramPlusOneData)
  {
    paramPlusOneController.dispatchData(paramPlusOneData);
  }

  static void access$2000(PlusOneController paramPlusOneController, Exception paramException)
  {
    paramPlusOneController.notifyAccountListeners(null, paramException);
  }

  /**
   * New operations go ahead of those already pending: pending [A] plus new [B, C] gives [B, C, A].
   * Every stored +1 is then re-sent to its listeners.
   */
  static void access$2100(PlusOneController paramPlusOneController, List paramList)
  {
    List localList = Lists.newArrayList(paramList);
    localList.addAll(paramPlusOneController.memoryStore.getPending());
    paramPlusOneController.memoryStore.setPending(localList);
    Iterator localIterator = paramPlusOneController.store.getAllPlusOnes().entrySet().iterator();
    while (localIterator.hasNext())
      paramPlusOneController.dispatchData((PlusOneData)((Map.Entry)localIterator.next()).getValue());
  }

  /**
   * Each entry is stored, then read back and sent. A failed store is only logged and the read
   * still runs, so listeners get whatever the store holds for that URI.
   */
  static void access$2200(PlusOneController paramPlusOneController, Map paramMap)
  {
    Iterator localIterator = paramMap.entrySet().iterator();
    while (localIterator.hasNext())
    {
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      Uri localUri = (Uri)localEntry.getKey();
      PlusOneData localPlusOneData = (PlusOneData)localEntry.getValue();
      try
      {
        // Never taken; keeps the handlers below valid for the store call.
        if (false)
          throw (IOException)null;
        if (false)
          throw (PlusOneReader.PlusOneException)null;
        paramPlusOneController.memoryStore.putPlusOne(localUri, localPlusOneData);
      }
      catch (IOException localIOException1)
      {
        Log.e("PlusOneController", localIOException1.getMessage());
      }
      catch (PlusOneReader.PlusOneException localPlusOneException1)
      {
        Log.e("PlusOneController", localPlusOneException1.getMessage());
      }
      try
      {
        paramPlusOneController.dispatchData(paramPlusOneController.store.getPlusOne(localUri));
      }
      catch (PlusOneReader.PlusOneException localPlusOneException2)
      {
        Log.e("PlusOneController", localPlusOneException2.getMessage());
      }
      catch (IOException localIOException2)
      {
        Log.e("PlusOneController", localIOException2.getMessage());
      }
    }
  }

  /**
   * paramExecutor1 goes to the loader; paramExecutor2 runs this controller's tasks.
   */
  public PlusOneController(PlusOneApi paramPlusOneApi, PlusOneStore paramPlusOneStore, Executor paramExecutor1, Executor paramExecutor2)
  {
    this(paramPlusOneApi, paramPlusOneStore, paramExecutor1, paramExecutor2, null);
  }

  private PlusOneController(PlusOneApi paramPlusOneApi, PlusOneStore paramPlusOneStore, Executor paramExecutor1, Executor paramExecutor2, PlusOneUpdater paramPlusOneUpdater)
  {
    this.memoryStore = new MemoryStore();
    this.store = new CompositeStore(this.memoryStore, paramPlusOneStore);
    this.registry = new ChangeListener(this, (byte)0);
    this.uriListeners = HashMultimap.create();
    this.accountListeners = new HashSet();
    this.pendingListeners = HashMultimap.create();
    this.responseMap = Maps.newHashMap();
    this.executor = paramExecutor2;
    this.dataLoader = new PlusOneSync(this, paramPlusOneApi, paramPlusOneStore, paramExecutor1);
    this.updater = null;
  }

  public final ListenerHandle getRegistry()
  {
    return this.registry;
  }

  /**
   * The callback is held weakly, so the caller must keep a strong reference for updates to arrive.
   * Each call adds a new reference, so registering the same callback twice gives it two entries
   * per URI. Cached data is delivered at once; cache errors are logged and the load is still
   * queued.
   */
  public final void registerUris(Set paramSet, PlusOneCallback paramPlusOneCallback)
  {
    Iterator localIterator = paramSet.iterator();
    while (localIterator.hasNext())
      this.uriListeners.put((Uri)localIterator.next(), new WeakReference(paramPlusOneCallback));
    try
    {
      Map localMap = this.store.getPlusOnes(paramSet);
      Iterator localIterator3 = localMap.entrySet().iterator();
      while (localIterator3.hasNext())
        paramPlusOneCallback.onResult(((Map.Entry)localIterator3.next()).getValue());
    }
    catch (IOException localIOException)
    {
      if (LogHelper.isLoggable("PlusOneController", 6))
        Log.e("PlusOneController", "Error loading cached +1's: " + localIOException.getMessage());
    }
    catch (PlusOneReader.PlusOneException localPlusOneException)
    {
      if (LogHelper.isLoggable("PlusOneController", 6))
        Log.e("PlusOneController", "Error loading cached +1's: " + localPlusOneException.getMessage());
    }
    this.executor.execute(new UriLoadTask(this, paramSet));
  }

  /**
   * Removes this callback under every URI and also prunes entries whose callback was collected.
   */
  public final void unregisterUriListener(PlusOneCallback paramPlusOneCallback)
  {
    Iterator localIterator = this.uriListeners.entries().iterator();
    while (localIterator.hasNext())
    {
      PlusOneCallback localPlusOneCallback = (PlusOneCallback)((Reference)((Map.Entry)localIterator.next()).getValue()).get();
      if ((localPlusOneCallback == paramPlusOneCallback) || (localPlusOneCallback == null))
        localIterator.remove();
    }
  }

  /**
   * Delivers any cached status at once, then queues a refresh. A store failure is rethrown
   * unchecked after the listener was added, and no refresh is queued then.
   */
  public final void addAccountListener(PlusOneCallback paramPlusOneCallback)
  {
    this.accountListeners.add(new WeakReference(paramPlusOneCallback));
    try
    {
      AccountStatus localAccountStatus = this.store.getAccountStatus();
      if (localAccountStatus != null)
        paramPlusOneCallback.onResult(localAccountStatus);
      this.executor.execute(new CachedRefreshTask(this));
      return;
    }
    catch (IOException localIOException)
    {
      if (LogHelper.isLoggable("PlusOneController", 6))
        Log.e("PlusOneController", localIOException.getMessage());
      throw new RuntimeException(localIOException);
    }
    catch (PlusOneReader.PlusOneException localPlusOneException)
    {
      if (LogHelper.isLoggable("PlusOneController", 6))
        Log.e("PlusOneController", localPlusOneException.getMessage());
      throw new RuntimeException(localPlusOneException);
    }
  }

  public final void removeAccountListener(PlusOneCallback paramPlusOneCallback)
  {
    Iterator localIterator = this.accountListeners.iterator();
    while (localIterator.hasNext())
    {
      PlusOneCallback localPlusOneCallback = (PlusOneCallback)((Reference)localIterator.next()).get();
      if ((localPlusOneCallback == paramPlusOneCallback) || (localPlusOneCallback == null))
        localIterator.remove();
    }
  }

  /**
   * Same pruning as the other remove methods, but only while an updater is set.
   */
  public final void removePendingListener(PlusOneCallback paramPlusOneCallback)
  {
    if (this.updater != null)
    {
      Iterator localIterator = this.pendingListeners.entries().iterator();
      while (localIterator.hasNext())
      {
        PlusOneCallback localPlusOneCallback = (PlusOneCallback)((Reference)((Map.Entry)localIterator.next()).getValue()).get();
        if ((localPlusOneCallback == paramPlusOneCallback) || (localPlusOneCallback == null))
          localIterator.remove();
      }
    }
  }

  public final void refreshAll()
  {
    this.executor.execute(new RefreshTask(this));
  }

  private void dispatchData(PlusOneData paramPlusOneData)
  {
    notifyUriListeners(paramPlusOneData.uri, paramPlusOneData, null);
  }

  /**
   * Iterates a copy so a callback may register or unregister during delivery. Non-null data is
   * sent as a result; otherwise the exception is sent as an error.
   */
  final void notifyUriListeners(Uri paramUri, PlusOneData paramPlusOneData, Exception paramException)
  {
    Collection localCollection = this.uriListeners.get(paramUri);
    Iterator localIterator = Lists.newArrayList(localCollection).iterator();
    while (localIterator.hasNext())
    {
      Reference localReference = (Reference)localIterator.next();
      PlusOneCallback localPlusOneCallback = (PlusOneCallback)localReference.get();
      if (localPlusOneCallback == null)
      {
        localCollection.remove(localReference);
        continue;
      }
      // Skips a listener that an earlier callback in this same pass removed.
      if (localCollection.contains(localReference))
        if (paramPlusOneData != null)
          localPlusOneCallback.onResult(paramPlusOneData);
        else
          localPlusOneCallback.onError(paramException);
    }
  }

  /**
   * Same rules as notifyUriListeners: iterate a copy, prune collected references, skip listeners
   * removed mid-pass, and a non-null status wins over the exception.
   */
  private void notifyAccountListeners(AccountStatus paramAccountStatus, Exception paramException)
  {
    Iterator localIterator = Lists.newArrayList(this.accountListeners).iterator();
    while (localIterator.hasNext())
    {
      Reference localReference = (Reference)localIterator.next();
      PlusOneCallback localPlusOneCallback = (PlusOneCallback)localReference.get();
      if (localPlusOneCallback == null)
      {
        this.accountListeners.remove(localReference);
        continue;
      }
      if (this.accountListeners.contains(localReference))
        if (paramAccountStatus != null)
          localPlusOneCallback.onResult(paramAccountStatus);
        else
          localPlusOneCallback.onError(paramException);
    }
  }
}
