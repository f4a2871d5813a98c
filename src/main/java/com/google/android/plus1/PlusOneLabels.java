package com.google.android.plus1;

import android.content.Context;

/**
 * The count text of a +1 button, in the strings a PlusOneStringIds names: one for no +1's, one for
 * a single +1, and one that takes the count.
 */
public final class PlusOneLabels
{
  public static CharSequence format(Context paramContext, PlusOneStringIds paramPlusOneStringIds, PlusOneData paramPlusOneData)
  {
    int i = paramPlusOneData.count;
    if (i <= 0)
      return paramContext.getString(paramPlusOneStringIds.noPlusOneText);
    if (i == 1)
      return paramContext.getString(paramPlusOneStringIds.onePlusOneText);
    return paramContext.getString(paramPlusOneStringIds.manyPlusOnesText, Integer.valueOf(i));
  }
}
