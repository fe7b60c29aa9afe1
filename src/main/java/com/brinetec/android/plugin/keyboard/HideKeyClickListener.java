/*
 * Dismisses the password keyboard without calling the listener, so nothing typed is handed on.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

/**
 * 隐藏键盘
 */
final class HideKeyClickListener implements View.OnClickListener {

	final PasswordKeyboard keyboard;

	HideKeyClickListener(PasswordKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public final void onClick(View view) {
		keyboard.dismiss();
	}
}
