package com.google.android.plus1;

import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Two stores read as one: the first answers, and the second fills in what the first lacks.
 * Writes go to both; the pending operations are the first's.
 */
public final class CompositeStore implements PlusOneStore
{
  private final PlusOneStore first;
  private final PlusOneStore second;

  public CompositeStore(PlusOneStore paramPlusOneStore1, PlusOneStore paramPlusOneStore2)
  {
    this.first = paramPlusOneStore1;
    this.second = paramPlusOneStore2;
  }

  @Override
  public final AccountStatus getAccountStatus() throws PlusOneReader.PlusOneException, IOException
  {
    AccountStatus localAccountStatus = this.first.getAccountStatus();
    return localAccountStatus != null ? localAccountStatus : this.second.getAccountStatus();
  }

  @Override
  public final void setAccountStatus(AccountStatus paramAccountStatus)
  {
    this.first.setAccountStatus(paramAccountStatus);
    if (this.second != this.first)
      this.second.setAccountStatus(paramAccountStatus);
  }

  @Override
  public final PlusOneData getPlusOne(Uri paramUri) throws PlusOneReader.PlusOneException, IOException
  {
    PlusOneData localPlusOneData = this.first.getPlusOne(paramUri);
    return localPlusOneData != null ? localPlusOneData : this.second.getPlusOne(paramUri);
  }

  @Override
  public final Map getPlusOnes(Set paramSet) throws PlusOneReader.PlusOneException, IOException
  {
    Map localMap = this.second.getPlusOnes(paramSet);
    localMap.putAll(this.first.getPlusOnes(paramSet));
    return localMap;
  }

  @Override
  public final Map getAllPlusOnes()
  {
    Map localMap = this.second.getAllPlusOnes();
    localMap.putAll(this.first.getAllPlusOnes());
    return localMap;
  }

  @Override
  public final void putPlusOne(Uri paramUri, PlusOneData paramPlusOneData)
  {
    this.first.putPlusOne(paramUri, paramPlusOneData);
    if (this.second != this.first)
      this.second.putPlusOne(paramUri, paramPlusOneData);
  }

  @Override
  public final void setPlusOne(Uri paramUri, boolean paramBoolean, String paramString) throws PlusOneReader.PlusOneException, IOException
  {
    this.first.setPlusOne(paramUri, paramBoolean, paramString);
    if (this.second != this.first)
      this.second.setPlusOne(paramUri, paramBoolean, paramString);
  }

  @Override
  public final List getPending()
  {
    return this.first.getPending();
  }

  @Override
  public final void setPending(List paramList)
  {
    this.first.setPending(paramList);
  }

  @Override
  public final void add(PlusOneOperation paramPlusOneOperation)
  {
    this.first.add(paramPlusOneOperation);
  }

  @Override
  public final void removePending(PlusOneOperation paramPlusOneOperation)
  {
    this.first.removePending(paramPlusOneOperation);
  }
}
