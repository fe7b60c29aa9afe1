/*
 * Appends the clicked button's own label rather than a fixed digit, so a shuffled layout still
 * enters what the user sees.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;
import android.widget.Button;

// 数字键：按键已打乱，取按键上的数字，最多3位
final class DigitClickListener implements View.OnClickListener
{
  final CreditKeyboardPopup popup;

  DigitClickListener(CreditKeyboardPopup popup)
  {
    this.popup = popup;
  }

  @Override
  public final void onClick(View view)
  {
    // Caps the field at three characters, so a fourth tap is ignored.
    if (this.popup.passwordField.length() < 3)
      this.popup.passwordField.append(((Button)view).getText());
  }
}
