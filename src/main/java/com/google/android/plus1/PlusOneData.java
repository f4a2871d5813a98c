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

  public PlusOneData(Uri paramUri, boolean paramBoolean, Set paramSet, int paramInt, String paramString)
  {
    this.uri = paramUri;
    this.plusOned = Boolean.valueOf(paramBoolean);
    this.people = paramSet;
    this.count = paramInt;
    this.abuseToken = paramString;
  }

  /**
   * The same data after the viewer sets the +1 to paramBoolean: the count moves by one when the
   * state changes, and stays when it was already so.
   */
  final PlusOneData withPlusOne(boolean paramBoolean)
  {
    if (this.plusOned.booleanValue() == paramBoolean)
      return this;
    return new PlusOneData(this.uri, paramBoolean, this.people, Math.max(0, this.count + (paramBoolean ? 1 : -1)), this.abuseToken);
  }

  @Override
  public final String toString()
  {
    return "PlusOneData[" + this.uri + ", plusOned=" + this.plusOned + ", count=" + this.count + ", people=" + this.people + "]";
  }
}
