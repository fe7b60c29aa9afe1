/*
 * Removes the last character of the keyboard's inputText, then rewrites the field and puts the
 * caret at the end.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

/**
 * 返回键：删除最后一个字符，分隔空格随之删除
 */
final class BackKeyClickListener implements View.OnClickListener {

	final PasswordKeyboard keyboard;

	BackKeyClickListener(PasswordKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public final void onClick(View view) {
		String text = keyboard.inputText;
		if (text.length() > 0) {
			text = text.substring(0, text.length() - 1);
			// In spaced mode a separator left at the end goes too: from "1234 5", one tap leaves
			// "1234", not "1234 ".
			if (keyboard.spaced && text.endsWith(" ")) {
				text = text.substring(0, text.length() - 1);
			}
			keyboard.inputText = text;
		}
		keyboard.passwordField.setText(text);
		keyboard.passwordField.setSelection(text.length());
	}
}
