/*
 * Starts a +1 click by marking it pending and asking the button to go on; taps are ignored while a
 * click is already pending.
 */
package com.google.android.plus1;

import android.view.View;

final class ButtonClickListener
  implements View.OnClickListener
{
  final BasePlusOneButton button;

  ButtonClickListener(BasePlusOneButton button)
  {
    this.button = button;
  }

  @Override
  public final void onClick(View view)
  {
    if (!this.button.clickPending)
    {
      this.button.clickPending = true;
      this.button.onDataReady();
    }
  }
}
