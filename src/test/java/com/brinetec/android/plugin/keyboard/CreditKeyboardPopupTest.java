/*
 * Walks the credit keyboard through every rejection and then a full success: shuffled digit
 * labels, the three-digit cap, clear, the CVN2 hint, the field tap that restores the background,
 * the expiry hint, and the date pick.
 */
package com.brinetec.android.plugin.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.brinetec.android.plugin.util.ResourceUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreditKeyboardPopupTest {

	@Test
	public void shuffledCodeAndPickedExpiryReachTheListener() {
		BrinetecPluginLoadingActivity activity = Robolectric.buildActivity(BrinetecPluginLoadingActivity.class).setup().get();
		final String[] received = new String[3];
		CreditKeyboardPopup popup = CreditKeyboardPopup.show(activity, activity.getWindow().getDecorView(), 0, 0, 1,
				new KeyboardListener() {
					public void onInputFinished(String text) { }
					public void onCreditInputFinished(String cvn2, String month, String year) {
						received[0] = cvn2; received[1] = month; received[2] = year;
					}
				});
		View content = popup.getContentView();
		int red = ResourceUtil.getResourceId(activity, "brinetec_keyboard_red_bg", "drawable");
		int normal = ResourceUtil.getResourceId(activity, "brinetec_plugin_editbg", "drawable");

		Set<String> labels = new HashSet<String>();
		// All ten labels must together form exactly 0 to 9, whatever the shuffle.
		for (int i = 0; i <= 9; i++)
			labels.add(((Button) ResourceUtil.findViewByName(content, activity, "brinetec_digit_" + i)).getText().toString());
		assertEquals(new HashSet<String>(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")), labels);

		Button key = (Button) ResourceUtil.findViewByName(content, activity, "brinetec_digit_3");
		// Four taps on one key leave three copies of its label, which shows the cap.
		for (int i = 0; i < 4; i++) key.performClick();
		String code = key.getText().toString() + key.getText() + key.getText();
		assertEquals(code, popup.passwordField.getText().toString());
		ResourceUtil.findViewByName(content, activity, "brinetec_digit_clear").performClick();
		assertEquals(2, popup.passwordField.length());
		View confirm = ResourceUtil.findViewByName(content, activity, "brinetec_confirm_keyboard");
		// Confirm with two digits gives the CVN2 toast and the red background; tapping the field
		// then restores the normal drawable.
		confirm.performClick();
		assertEquals("请输入3位CVN2码", ShadowToast.getTextOfLatestToast());
		assertEquals(red, shadowOf(popup.inputLayout.getBackground()).getCreatedFromResId());
		popup.passwordField.performClick();
		assertEquals(normal, shadowOf(popup.inputLayout.getBackground()).getCreatedFromResId());
		// A third digit completes the code, so the next confirm fails only on the missing expiry.
		key.performClick();

		confirm.performClick();
		assertEquals("请选择有效期", ShadowToast.getTextOfLatestToast());
		assertNull(received[0]);

		popup.validText.performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The minimum date is within a minute of now, so past dates are blocked.
		assertTrue(System.currentTimeMillis() - dialog.getDatePicker().getMinDate() < 60000);
		// Zero-based month 4 is May, so the label reads 05/31.
		dialog.updateDate(2031, 4, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("05/31", ((TextView) ResourceUtil.findViewByName(content, activity, "brinetec_ckb_vail")).getText().toString());

		confirm.performClick();
		assertEquals(Arrays.asList(code, "05", "31"), Arrays.asList(received));
		assertFalse(popup.isShowing());
	}
}
