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
  public final synchronized void setAccountStatus(AccountStatus paramAccountStatus)
  {
    this.accountStatus = paramAccountStatus;
  }

  @Override
  public final synchronized PlusOneData getPlusOne(Uri paramUri)
  {
    PlusOneData localPlusOneData = (PlusOneData)this.plusOnes.get(paramUri);
    if (localPlusOneData == null)
      return null;
    Iterator localIterator = this.pending.iterator();
    while (localIterator.hasNext())
    {
      Object localObject = localIterator.next();
      if ((localObject instanceof PlusOneChange) && (paramUri.equals(((PlusOneChange)localObject).uri)))
        localPlusOneData = localPlusOneData.withPlusOne(((PlusOneChange)localObject).plusOned);
    }
    return localPlusOneData;
  }

  @Override
  public final synchronized Map getPlusOnes(Set paramSet)
  {
    Map localMap = Maps.newHashMap();
    Iterator localIterator = paramSet.iterator();
    while (localIterator.hasNext())
    {
      Uri localUri = (Uri)localIterator.next();
      PlusOneData localPlusOneData = getPlusOne(localUri);
      if (localPlusOneData != null)
        localMap.put(localUri, localPlusOneData);
    }
    return localMap;
  }

  @Override
  public final synchronized Map getAllPlusOnes()
  {
    return getPlusOnes(this.plusOnes.keySet());
  }

  @Override
  public final synchronized void putPlusOne(Uri paramUri, PlusOneData paramPlusOneData)
  {
    this.plusOnes.put(paramUri, paramPlusOneData);
  }

  /**
   * Applies a sent change to the kept data. A URI with no kept data stays without.
   */
  @Override
  public final synchronized void setPlusOne(Uri paramUri, boolean paramBoolean, String paramString)
  {
    PlusOneData localPlusOneData = (PlusOneData)this.plusOnes.get(paramUri);
    if (localPlusOneData != null)
      this.plusOnes.put(paramUri, localPlusOneData.withPlusOne(paramBoolean));
  }

  @Override
  public final synchronized List getPending()
  {
    return Lists.newArrayList(this.pending);
  }

  @Override
  public final synchronized void setPending(List paramList)
  {
    this.pending.clear();
    this.pending.addAll(paramList);
  }

  @Override
  public final synchronized void add(PlusOneOperation paramPlusOneOperation)
  {
    this.pending.add(paramPlusOneOperation);
  }

  @Override
  public final synchronized void removePending(PlusOneOperation paramPlusOneOperation)
  {
    this.pending.remove(paramPlusOneOperation);
  }
}
