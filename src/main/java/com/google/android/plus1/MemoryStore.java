/*
 * Keeps +1 data by Uri in a map and the unsent operations in a list, all guarded by the object's
 * lock. Reads lay the pending PlusOneChanges over the kept data without changing it, while
 * setPlusOne writes a change into the kept data itself. getPlusOnes and getAllPlusOnes reenter the
 * lock through getPlusOne.
 */
package com.google.android.plus1;

import android.net.Uri;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A PlusOneStore held in memory for as long as the object lives.
 */
public final class MemoryStore implements PlusOneStore
{
  private final Map plusOnes = Maps.newHashMap();
  private final List pending = Lists.newArrayList();
  private AccountStatus accountStatus;

  @Override
  public final synchronized AccountStatus getAccountStatus()
  {
    return this.accountStatus;
  }

  @Override
  public final synchronized void setAccountStatus(AccountStatus accountStatus)
  {
    this.accountStatus = accountStatus;
  }

  @Override
  public final synchronized PlusOneData getPlusOne(Uri uri)
  {
    PlusOneData data = (PlusOneData)this.plusOnes.get(uri);
    // A Uri with no kept data reads as null even when changes for it are pending.
    if (data == null)
      return null;
    // Pending changes for the Uri are applied oldest first, so the last one decides the state. For
    // example, kept count 5, not +1'd, with a pending +1 and then an un-+1, reads as 6 and then
    // back to 5, not +1'd.
    Iterator iterator = this.pending.iterator();
    while (iterator.hasNext())
    {
      Object operation = iterator.next();
      if ((operation instanceof PlusOneChange) && (uri.equals(((PlusOneChange)operation).uri)))
        data = data.withPlusOne(((PlusOneChange)operation).plusOned);
    }
    return data;
  }

  @Override
  public final synchronized Map getPlusOnes(Set uris)
  {
    Map result = Maps.newHashMap();
    Iterator iterator = uris.iterator();
    while (iterator.hasNext())
    {
      Uri uri = (Uri)iterator.next();
      PlusOneData data = getPlusOne(uri);
      if (data != null)
        result.put(uri, data);
    }
    return result;
  }

  @Override
  public final synchronized Map getAllPlusOnes()
  {
    return getPlusOnes(this.plusOnes.keySet());
  }

  @Override
  public final synchronized void putPlusOne(Uri uri, PlusOneData data)
  {
    this.plusOnes.put(uri, data);
  }

  /**
   * Applies a sent change to the kept data. A URI with no kept data stays without.
   */
  @Override
  public final synchronized void setPlusOne(Uri uri, boolean plusOned, String abuseToken)
  {
    PlusOneData data = (PlusOneData)this.plusOnes.get(uri);
    if (data != null)
      this.plusOnes.put(uri, data.withPlusOne(plusOned));
  }

  @Override
  public final synchronized List getPending()
  {
    // Returns a copy, so callers may iterate or change it without holding the lock.
    return Lists.newArrayList(this.pending);
  }

  @Override
  public final synchronized void setPending(List operations)
  {
    this.pending.clear();
    this.pending.addAll(operations);
  }

  @Override
  public final synchronized void add(PlusOneOperation operation)
  {
    this.pending.add(operation);
  }

  @Override
  public final synchronized void removePending(PlusOneOperation operation)
  {
    // Removes the first element equal to the operation; PlusOneChange keeps Object's equals, so
    // for it that means the same instance.
    this.pending.remove(operation);
  }
}
