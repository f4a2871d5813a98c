package com.google.android.plus1;

import android.view.View;

final class ButtonClickListener
  implements View.OnClickListener
{
  final BasePlusOneButton button;

  private ButtonClickListener(BasePlusOneButton paramBasePlusOneButton)
  {
    this.button = paramBasePlusOneButton;
  }

  /**
   * The byte parameter is not read; it only selects this constructor.
   */
  ButtonClickListener(BasePlusOneButton paramBasePlusOneButton, byte paramByte)
  {
    this(paramBasePlusOneButton);
  }

  @Override
  public final void onClick(View paramView)
  {
    // Repeat clicks are ignored while one is pending, so onDataReady runs once per pending click.
    if (!this.button.clickPending)
    {
      this.button.clickPending = true;
      this.button.onDataReady();
    }
  }
}
