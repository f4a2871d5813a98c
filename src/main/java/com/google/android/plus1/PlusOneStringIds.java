/*
 * Holds three string resource ids, taken from the app's R.string table, for the text shown at no,
 * one and more +1's.
 */
package com.google.android.plus1;

import com.norderex.flashback4dot0.R;

public final class PlusOneStringIds
{
  final int manyPlusOnesText;
  final int noPlusOneText;
  final int onePlusOneText;

  public PlusOneStringIds(int noPlusOneText, int onePlusOneText, int manyPlusOnesText)
  {
    this.noPlusOneText = R.string.no_plus_ones;
    this.onePlusOneText = R.string.one_plus_one;
    this.manyPlusOnesText = R.string.more_plus_ones;
  }
}
