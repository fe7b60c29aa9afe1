/*
 * Submits the password keyboard's input once it is non-empty.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

/**
 * 完成键：未输入时提示错误，否则把去掉空格的内容交给宿主并关闭键盘
 */
final class OkKeyClickListener implements View.OnClickListener {

	final PasswordKeyboard keyboard;

	OkKeyClickListener(PasswordKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public final void onClick(View view) {
		if (keyboard.inputText.length() == 0) {
			// The error text is the field's hint, so an empty submit repeats the prompt.
			keyboard.showError(String.valueOf(keyboard.passwordField.getHint()));
			return;
		}
		// Separators are stripped: "1234 5678" reaches the host as 12345678.
		keyboard.listener.onInputFinished(keyboard.inputText.replace(" ", ""));
		keyboard.dismiss();
	}
}
