/*
 * Handles taps on the digit and X keys of the password keyboard popup. It clears any red error
 * background, appends the key's label to the keyboard's shared inputText, and mirrors that text
 * into the password field with the cursor at the end. It reads and writes the keyboard's
 * package-private fields directly.
 */
package com.brinetec.android.plugin.keyboard;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import com.brinetec.android.plugin.util.ResourceUtil;

/**
 * 数字键盘点击监听
 * 注意：所有数字按键点击后，文字和背景色显示出选中状态，所以，没有做按键弹起状态切换 
 */
final class KeyClickListener implements View.OnClickListener {

	final PasswordKeyboard keyboard;

	KeyClickListener(PasswordKeyboard keyboard) {
		this.keyboard = keyboard;
	}
	
	// 红色错误提示时点击任何键，恢复输入框背景
	@SuppressLint("DefaultLocale")
	@Override
	public final void onClick(View view) {
		// errorShown is set by showError, so the first key press after an error restores the
		// normal field background.
		if (keyboard.errorShown && keyboard.passwordField != null) {
			
			int res = ResourceUtil.getResourceId(keyboard.context,
	                "brinetec_plugin_editbg", "drawable");
			keyboard.passwordField.setBackgroundResource(res);
			keyboard.errorShown = false;
		}

		// The cast relies on this listener being registered only on Button views.
		Button button = (Button) view;
		// 背景色显示按下状态
		button.setPressed(true);
		String key = button.getText().toString();
		
		// With spacing on, spaces are not counted toward maxLength. For example, with maxLength 6
		// the text "1234 5" counts as 5, so one more key is accepted.
		if (keyboard.spaced ? keyboard.inputText.replace(" ", "").length() < keyboard.maxLength : keyboard.inputText.length() < keyboard.maxLength) {
			// 空格规则，每四位空格
			if (keyboard.spaced && keyboard.inputText.length() != 0
					&& (keyboard.inputText.length() + 1) % 5 == 0) {
				// A space goes in before the key when the current length is 4, 9, 14 and so on.
				// For example, "1234" plus 5 becomes "1234 5", and "1234 5678" plus 9 becomes
				// "1234 5678 9".
				keyboard.inputText += " " + key;
			} else {
				keyboard.inputText += key;
			}
			// 显示输入内容
			keyboard.passwordField.setText(keyboard.inputText);
			keyboard.passwordField.setSelection(keyboard.inputText.length());
		}
	}
}
