/*
 * Immutable +1 state of one URI. The viewer's state is held as a Boolean, and withPlusOne gives
 * the state after a local change without asking the service.
 */
package com.google.android.plus1;

import android.net.Uri;

import java.util.Set;

/**
 * The +1 state of one URI as the viewer sees it: whether the viewer has +1'd it, who of the
 * viewer's people have (null when not known), the total count, and the abuse token that a +1 of it
 * must carry.
 */
public final class PlusOneData
{
  public final Uri uri;
  public final Boolean plusOned;
  public final Set people;
  public final int count;
  public final String abuseToken;

  public PlusOneData(Uri uri, boolean plusOned, Set people, int count, String abuseToken)
  {
    this.uri = uri;
    this.plusOned = Boolean.valueOf(plusOned);
    this.people = people;
    this.count = count;
    this.abuseToken = abuseToken;
  }

  /**
   * The same data after the viewer sets the +1 to plusOned: the count moves by one when the
   * state changes, and stays when it was already so.
   */
  final PlusOneData withPlusOne(boolean plusOned)
  {
    // When the state is the same, this instance comes back, so applying one change twice does not
    // move the count twice.
    if (this.plusOned.booleanValue() == plusOned)
      return this;
    // The count never drops below 0. Count 3 going to +1'd gives 4, and count 0 going from +1'd to
    // not gives max(0, -1) = 0.
    return new PlusOneData(this.uri, plusOned, this.people, Math.max(0, this.count + (plusOned ? 1 : -1)), this.abuseToken);
  }

  @Override
  public final String toString()
  {
    return "PlusOneData[" + this.uri + ", plusOned=" + this.plusOned + ", count=" + this.count + ", people=" + this.people + "]";
  }
}
