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

  private OverrideClickListener(BasePlusOneButton paramBasePlusOneButton)
  {
    this.button = paramBasePlusOneButton;
  }

  OverrideClickListener(BasePlusOneButton paramBasePlusOneButton, byte paramByte)
  {
    this(paramBasePlusOneButton);
  }

  @Override
  public final void onClick(View paramView)
  {
    this.button.reload();
  }
}
