/*
 * Layers two PlusOneStores. Single reads ask the first store and fall back to the second only when
 * the first answers null, while map reads merge both and let the first store's entries win. Writes
 * go to the first store and then the second, and pending operations live only in the first. The
 * same store may be passed twice, and the identity checks then keep each write from being applied
 * twice.
 */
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

  public CompositeStore(PlusOneStore first, PlusOneStore second)
  {
    this.first = first;
    this.second = second;
  }

  @Override
  public final AccountStatus getAccountStatus() throws PlusOneReader.PlusOneException, IOException
  {
    AccountStatus accountStatus = this.first.getAccountStatus();
    // An exception from the first store propagates, and the second is not asked.
    return accountStatus != null ? accountStatus : this.second.getAccountStatus();
  }

  @Override
  public final void setAccountStatus(AccountStatus accountStatus)
  {
    this.first.setAccountStatus(accountStatus);
    if (this.second != this.first)
      this.second.setAccountStatus(accountStatus);
  }

  @Override
  public final PlusOneData getPlusOne(Uri uri) throws PlusOneReader.PlusOneException, IOException
  {
    PlusOneData data = this.first.getPlusOne(uri);
    return data != null ? data : this.second.getPlusOne(uri);
  }

  @Override
  public final Map getPlusOnes(Set uris) throws PlusOneReader.PlusOneException, IOException
  {
    Map result = this.second.getPlusOnes(uris);
    // The second store's map is the base and the first's entries are put over it, so on a shared
    // Uri the first wins: second {A, B} and first {B} give A from second and B from first. The map
    // returned by the second store is changed in place.
    result.putAll(this.first.getPlusOnes(uris));
    return result;
  }

  @Override
  public final Map getAllPlusOnes()
  {
    Map result = this.second.getAllPlusOnes();
    result.putAll(this.first.getAllPlusOnes());
    return result;
  }

  @Override
  public final void putPlusOne(Uri uri, PlusOneData data)
  {
    this.first.putPlusOne(uri, data);
    if (this.second != this.first)
      this.second.putPlusOne(uri, data);
  }

  @Override
  public final void setPlusOne(Uri uri, boolean plusOned, String abuseToken) throws PlusOneReader.PlusOneException, IOException
  {
    this.first.setPlusOne(uri, plusOned, abuseToken);
    if (this.second != this.first)
      this.second.setPlusOne(uri, plusOned, abuseToken);
  }

  @Override
  public final List getPending()
  {
    return this.first.getPending();
  }

  @Override
  public final void setPending(List operations)
  {
    this.first.setPending(operations);
  }

  @Override
  public final void add(PlusOneOperation operation)
  {
    this.first.add(operation);
  }

  @Override
  public final void removePending(PlusOneOperation operation)
  {
    this.first.removePending(operation);
  }
}
