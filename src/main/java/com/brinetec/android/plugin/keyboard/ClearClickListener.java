/*
 * Deletes the last CVN2 digit directly from the field's Editable.
 */
package com.brinetec.android.plugin.keyboard;

import android.text.Editable;
import android.view.View;

// 删除键：删掉最后一位
final class ClearClickListener implements View.OnClickListener
{
  final CreditKeyboardPopup popup;

  ClearClickListener(CreditKeyboardPopup popup)
  {
    this.popup = popup;
  }

  @Override
  public final void onClick(View view)
  {
    Editable text = this.popup.passwordField.getText();
    // This guard skips an empty field, where the delete range would start at -1.
    if (text.length() > 0)
      text.delete(text.length() - 1, text.length());
  }
}
