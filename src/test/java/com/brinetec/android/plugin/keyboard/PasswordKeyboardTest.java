/*
 * Exercises the password keyboard with the card-number hint and space separation on. It checks
 * digit entry, back-key deletion, the digit cap, ok without spaces, the empty-ok error with its
 * red background, and the hide key.
 */
package com.brinetec.android.plugin.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.brinetec.android.plugin.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordKeyboardTest {

	static class Received implements KeyboardListener {
		String text;
		public void onInputFinished(String text) { this.text = text; }
		public void onCreditInputFinished(String cvn2, String month, String year) { }
	}

	private BrinetecPluginLoadingActivity activity;
	private final Received received = new Received();
	private PasswordKeyboard keyboard;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(BrinetecPluginLoadingActivity.class).setup().get();
		keyboard = PasswordKeyboard.show3(activity, activity.getWindow().getDecorView(), "请输入卡号",
				0, 8, null, true, true, 1, received);
	}

	private View view(String name) {
		return ResourceUtil.findViewByName(keyboard.getContentView(), activity, name);
	}

	private void type(String keys) {
		// Maps each character to the key named for it, such as brinetec_digit_5_hx.
		for (char key : keys.toCharArray()) view("brinetec_digit_" + key + "_hx").performClick();
	}

	private String field() {
		return ((EditText) view("brinetec_keyboard_password_hx")).getText().toString();
	}

	private int background(String name) {
		return shadowOf(view(name).getBackground()).getCreatedFromResId();
	}

	@Test
	public void typedDigitsReachTheListenerWithoutSpaces() {
		type("12345");
		// A space appears after every four digits.
		assertEquals("1234 5", field());
		view("keyboard_back").performClick();
		// Back removes the 5 and the space that would otherwise be left trailing.
		assertEquals("1234", field());
		type("56789");
		// Only four of the five new digits land; the ninth digit is dropped.
		assertEquals("1234 5678", field());

		view("brinetec_digit_ok_hx").performClick();
		assertEquals("12345678", received.text);
		assertFalse(keyboard.isShowing());
	}

	@Test
	public void okOnEmptyFieldShowsErrorUntilNextKey() {
		// The x key starts disabled under this setup.
		assertFalse(view("brinetec_digit_x_hx").isEnabled());

		view("brinetec_digit_ok_hx").performClick();
		// An empty ok shows the hint as a toast and a red background, calls nothing and keeps the
		// keyboard showing.
		assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
		assertEquals(ResourceUtil.getResourceId(activity, "brinetec_keyboard_red_bg", "drawable"),
				background("brinetec_keyboard_password_hx"));
		assertNull(received.text);
		assertTrue(keyboard.isShowing());

		type("1");
		// Any digit key restores the normal background.
		assertEquals(ResourceUtil.getResourceId(activity, "brinetec_plugin_editbg", "drawable"),
				background("brinetec_keyboard_password_hx"));
		view("keyboard_invisable").performClick();
		assertFalse(keyboard.isShowing());
	}
}
