/*
 * Dismisses the credit keyboard popup on click, without calling its listener.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
  final CreditKeyboardPopup popup;

  CancelClickListener(CreditKeyboardPopup popup)
  {
    this.popup = popup;
  }

  @Override
  public final void onClick(View view)
  {
    this.popup.dismiss();
  }
}
