/*
 * Holds one button and sends every click to that button's reload, whatever view the click came
 * from.
 */
package com.google.android.plus1;

import android.view.View;

/**
 * Click listener while an error or permission text stands on the button: a tap starts over, so
 * the button loads its account and +1 data again.
 */
final class OverrideClickListener
  implements View.OnClickListener
{
  final BasePlusOneButton button;

  OverrideClickListener(BasePlusOneButton button)
  {
    this.button = button;
  }

  @Override
  public final void onClick(View view)
  {
    this.button.reload();
  }
}
