/*
 * Validates the credit keyboard before handing results on: the code must be exactly three
 * characters and both expiry labels must be set. Otherwise showHint shows a message with the red
 * background.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

// 确定：需3位CVN2及有效期，齐全后交给宿主并关闭
final class ConfirmClickListener implements View.OnClickListener
{
  final CreditKeyboardPopup popup;

  ConfirmClickListener(CreditKeyboardPopup popup)
  {
    this.popup = popup;
  }

  @Override
  public final void onClick(View view)
  {
    String code = this.popup.passwordField.getText().toString();
    if (code.length() != 3)
      this.popup.showHint("请输入3位CVN2码", "brinetec_keyboard_red_bg");
    else if (this.popup.monthLabel == null || this.popup.yearLabel == null)
      this.popup.showHint("请选择有效期", "brinetec_keyboard_red_bg");
    else
    {
      this.popup.keyboardListener.onCreditInputFinished(code, this.popup.monthLabel, this.popup.yearLabel);
      // Dismissing only on success keeps the popup open for correction after either hint.
      this.popup.dismiss();
    }
  }
}
