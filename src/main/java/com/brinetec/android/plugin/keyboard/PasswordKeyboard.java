/*
 * A full-screen popup number keyboard. show3 inflates a portrait or landscape layout, creates the
 * single shared instance and shows it at the bottom of the parent view. The constructor runs
 * initViews, which looks views up by resource name, seeds inputText from initialText and attaches
 * the key listeners. The digit and X keys share one KeyClickListener, while the back, OK and hide
 * keys each get their own listener. These listeners work on the package-private state: inputText,
 * passwordField, errorShown, maxLength and spaced. dismiss clears the static instance so the next
 * show3 builds a new keyboard.
 */
package com.brinetec.android.plugin.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.brinetec.android.plugin.util.DeviceUtil;
import com.brinetec.android.plugin.util.ResourceUtil;

/**
 * 密码键盘
 */
@SuppressLint("ViewConstructor")
public final class PasswordKeyboard extends PopupWindow {
	private boolean specialKeyDisabled;
	private String hint;
	private View rootView;
	Context context;
	private String initialText;
	EditText passwordField;
	/**
	 * Maximum number of characters accepted; when spaced is set, inserted spaces do not count.
	 */
	int maxLength;
	int keyboardType;
	/**
	 * When true, KeyClickListener puts a space between each group of four characters.
	 */
	boolean spaced;
	/**
	 * Set by showError and cleared by the next key press in KeyClickListener.
	 */
	boolean errorShown = false; 

	KeyboardListener listener;

	// 记录键盘输入内容
	String inputText = "";

	private PasswordKeyboard(View rootView, Context context, String hint,
			int keyboardType, int maxLength, String initialText, boolean specialKeyDisabled, boolean spaced) {
		super(rootView, WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT, false);
		this.context = context;

		this.rootView = rootView;

		this.keyboardType = keyboardType;
		this.maxLength = maxLength;
		this.initialText = initialText;
		this.specialKeyDisabled = specialKeyDisabled;
		this.spaced = spaced;
		this.hint = hint;

		initViews();
	}

	private View findView(String name) {
		return ResourceUtil.findViewByName(rootView, context, name);
	}

	/**
	 * At most one keyboard exists at a time. While this is set, show3 returns it as is and ignores
	 * the new layout, arguments and listener.
	 */
	private static PasswordKeyboard instance;
	
	public static PasswordKeyboard show3(Context context, View parent,
			String hint, int keyboardType, int maxLength, String initialText,
			boolean specialKeyDisabled, boolean spaced, int screenOrientation,
			KeyboardListener listener) {
		View rootView;

		// A screenOrientation of 1 picks the portrait layout; any other value picks the landscape
		// layout.
		if (screenOrientation == 1) {
			rootView = ResourceUtil.inflateLayout(context,
					"brinetec_plugin_hxkeyboard");
		} else {
			rootView = ResourceUtil.inflateLayout(context,
					"brinetec_plugin_hxkeyboard_land");
		}

		
		if (instance == null) {
			instance = new PasswordKeyboard(rootView, context, hint,
					keyboardType, maxLength, initialText, specialKeyDisabled, spaced);
			instance.setBackgroundDrawable(new BitmapDrawable());
			
			instance.update();

			instance.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

			// The listener is only assigned when a new instance is created.
			instance.listener = listener;

		}

		return instance;
	}

	/**
	 * 初始化视图及监听器
	 */

	private void initViews() {
		int height = DeviceUtil.getBottomMargin(context);
		
		RelativeLayout layout =  (RelativeLayout) findView("brinetec_keyboardLayout_hx");
		
		RelativeLayout.LayoutParams params = 	(RelativeLayout.LayoutParams) layout.getLayoutParams();
		// The value from DeviceUtil.getBottomMargin is applied as the key layout's bottom margin.
		params.bottomMargin = height;
		
		Log.d("hx", "heght" + height);
		
		layout.setLayoutParams(params);
		
		passwordField = (EditText) findView("brinetec_keyboard_password_hx");

		passwordField.setHint(hint);

		passwordField.setMovementMethod(ScrollingMovementMethod.getInstance());

		// 如果输入框中存在初始文字，直接显示出来
		if (initialText != null) {
			passwordField.setText(initialText);
			passwordField.setSelection(initialText.length());
			// Seeding inputText makes key presses append after the initial text. The initial text
			// is not re-spaced.
			inputText = initialText;
		}

		// 键盘按键监听
		View.OnClickListener listener = new KeyClickListener(this);

		// Expects views named brinetec_digit_0_hx through brinetec_digit_9_hx, one for each digit.
		for (int i = 0; i < 10; i++) {
			Button digitButton = (Button) findView("brinetec_digit_" + i
					+ "_hx");
			digitButton.setOnClickListener(listener);
		}

		// X按键
		Button xButton = (Button) findView("brinetec_digit_x_hx");
		// X shares the digit listener, so its label is appended just like a digit.
		xButton.setOnClickListener(listener);
		// 如果禁用特殊按键，则将X按键置灰
		if (specialKeyDisabled) {
			// A disabled X key also gets the brinetec_btnenable background.
			xButton.setEnabled(false);
			xButton.setBackgroundResource(ResourceUtil.getResourceId(
					context, "brinetec_btnenable", "drawable"));
		}
		
		// 返回键
		LinearLayout back = (LinearLayout) findView("keyboard_back");
		back.setOnClickListener(new BackKeyClickListener(this));
		
		// 完成键
		Button buttonOK = (Button) findView("brinetec_digit_ok_hx");
		buttonOK.setOnClickListener(new OkKeyClickListener(this));

		// 隐藏键盘
		ImageButton dismiss = (ImageButton) findView("keyboard_invisable");
		dismiss.setOnClickListener(new HideKeyClickListener(this));

	    
	}

	// 提示错误信息，并将输入框背景置为红色
	void showError(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		int res = ResourceUtil.getResourceId(context, "brinetec_keyboard_red_bg", "drawable");
		// The red background is applied only when a positive resource id is found, but errorShown
		// is set either way.
		if (res > 0 && passwordField != null) {
			passwordField.setBackgroundResource(res);
		}
		errorShown = true;
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		// Clearing the shared instance lets the next show3 call create and show a new keyboard.
		instance = null;
	}

}
