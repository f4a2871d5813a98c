/*
 * Picks one of three string resources by the data's count.
 */
package com.google.android.plus1;

import android.content.Context;

/**
 * The count text of a +1 button, in the strings a PlusOneStringIds names: one for no +1's, one for
 * a single +1, and one that takes the count.
 */
public final class PlusOneLabels
{
  public static CharSequence format(Context context, PlusOneStringIds stringIds, PlusOneData data)
  {
    int count = data.count;
    // Zero and any negative count both show the no-+1 text; count 7 formats manyPlusOnesText with
    // 7.
    if (count <= 0)
      return context.getString(stringIds.noPlusOneText);
    if (count == 1)
      return context.getString(stringIds.onePlusOneText);
    return context.getString(stringIds.manyPlusOnesText, Integer.valueOf(count));
  }
}
