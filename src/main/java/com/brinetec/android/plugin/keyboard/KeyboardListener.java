package com.brinetec.android.plugin.keyboard;

/**
 * 键盘输入结果回调，由宿主实现
 */
public interface KeyboardListener
{
  // 密码键盘：输入的内容，不含空格
  void onInputFinished(String text);

  // 信用卡键盘：CVN2 及有效期（两位月、两位年）
  void onCreditInputFinished(String cvn2, String month, String year);
}
