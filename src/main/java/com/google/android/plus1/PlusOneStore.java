/*
 * Extends PlusOneApi with writes for kept data, the account status and the pending list.
 * CompositeStore and MemoryStore implement it.
 */
package com.google.android.plus1;

import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Keeps +1 data, the account status and the operations not yet sent. Reads see the pending
 * operations applied on top of the kept data; setPlusOne applies a change to the kept data.
 */
public interface PlusOneStore extends PlusOneApi
{
  /**
   * In MemoryStore this is null when no data is kept for the Uri, whatever changes are pending.
   */
  PlusOneData getPlusOne(Uri uri) throws PlusOneReader.PlusOneException, IOException;

  /**
   * Every kept +1, by Uri, with the pending operations applied.
   */
  Map getAllPlusOnes();

  void putPlusOne(Uri uri, PlusOneData data);

  void setAccountStatus(AccountStatus accountStatus);

  /**
   * A copy of the pending operations, oldest first.
   */
  List getPending();

  void setPending(List operations);

  void add(PlusOneOperation operation);

  void removePending(PlusOneOperation operation);
}
