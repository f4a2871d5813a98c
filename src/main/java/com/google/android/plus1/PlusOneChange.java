/*
 * An immutable record of one +1 or un-+1. apply sends it to any PlusOneApi, and MemoryStore finds
 * these among its pending operations to show the change before it is sent.
 */
package com.google.android.plus1;

import android.net.Uri;

import java.io.IOException;

/**
 * The viewer's +1 (or un-+1) of a URI, with the abuse token the +1 carries.
 */
final class PlusOneChange implements PlusOneOperation
{
  final Uri uri;
  final boolean plusOned;
  final String abuseToken;

  PlusOneChange(Uri uri, boolean plusOned, String abuseToken)
  {
    this.uri = uri;
    this.plusOned = plusOned;
    this.abuseToken = abuseToken;
  }

  @Override
  public final void apply(PlusOneApi api) throws IOException, PlusOneReader.PlusOneException
  {
    api.setPlusOne(this.uri, this.plusOned, this.abuseToken);
  }

  @Override
  public final String toString()
  {
    return "PlusOneChange[" + this.uri + ", plusOned=" + this.plusOned + "]";
  }
}
