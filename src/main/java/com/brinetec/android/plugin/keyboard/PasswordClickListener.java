/*
 * Restores the normal input background when the field is tapped, clearing the red background that
 * a failed confirm set. It leaves the entered text unchanged.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

import com.brinetec.android.plugin.util.ResourceUtil;

// 点击输入框：提示后恢复输入框背景
final class PasswordClickListener implements View.OnClickListener
{
  final CreditKeyboardPopup popup;

  PasswordClickListener(CreditKeyboardPopup popup)
  {
    this.popup = popup;
  }

  @Override
  public final void onClick(View view)
  {
    this.popup.inputLayout.setBackgroundResource(ResourceUtil.getResourceId(this.popup.activity, "brinetec_plugin_editbg", "drawable"));
  }
}
