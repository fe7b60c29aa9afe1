/*
 * Drives each plugin piece once inside a Robolectric activity and prints what reaches the host
 * callbacks: the password keyboard, the credit keyboard with its date dialog, the record popup,
 * the location fetcher and the pay bridge. All steps share one activity and one anchor view. Each
 * popup is finished before the next one opens, and the main looper is drained so posted work has
 * run before results are read.
 */
package com.brinetec.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.brinetec.android.plugin.keyboard.AudioRecordPopup;
import com.brinetec.android.plugin.keyboard.CreditKeyboardPopup;
import com.brinetec.android.plugin.keyboard.KeyboardListener;
import com.brinetec.android.plugin.keyboard.PasswordKeyboard;
import com.brinetec.android.plugin.location.LocationFetcher;
import com.brinetec.android.plugin.util.ResourceUtil;
import com.dallazo.hall.WxComPay;
import com.zentavo.common.WxHelperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A host app using the plugin, under Robolectric: run it with `mvn -B test -Dtest=Example`. */
@RunWith(RobolectricTestRunner.class)
public class Example {

	BrinetecPluginLoadingActivity activity;

	/**
	 * Clicks the named views in order, finding each by resource name, then idles the main looper
	 * so the handlers those clicks posted have run.
	 */
	void tap(View root, String... names) {
		for (String name : names) ResourceUtil.findViewByName(root, activity, name).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void run() throws Exception {
		activity = Robolectric.buildActivity(BrinetecPluginLoadingActivity.class).setup().get();
		View anchor = activity.getWindow().getDecorView();
		KeyboardListener listener = new KeyboardListener() {
			public void onInputFinished(String text) { System.out.println("password keyboard: " + text); }
			public void onCreditInputFinished(String cvn2, String month, String year) {
				System.out.println("credit keyboard: cvn2 " + cvn2 + ", expiry " + month + "/" + year);
			}
		};

		View keyboard = PasswordKeyboard.show3(activity, anchor, "请输入密码", 0, 6, null, false, false, 1, listener).getContentView();
		// Ok hands the typed text to onInputFinished with spaces removed, then dismisses the
		// keyboard.
		tap(keyboard, "brinetec_digit_1_hx", "brinetec_digit_2_hx", "brinetec_digit_3_hx", "brinetec_digit_ok_hx");

		View credit = CreditKeyboardPopup.show(activity, anchor, 0, 0, 1, listener).getContentView();
		// The credit digit keys carry shuffled labels, so these taps enter whatever digits the
		// keys show, not 4, 5 and 6. The last name is the expiry view, which opens a date dialog.
		tap(credit, "brinetec_digit_4", "brinetec_digit_5", "brinetec_digit_6", "brinetec_ckb_vail");
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so 11 means December: ExpiryDateListener stores 12 and 30, and
		// the expiry view reads 12/30.
		dialog.updateDate(2030, 11, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// With three digits and both labels set, confirm calls onCreditInputFinished with the
		// code, 12 and 30.
		tap(credit, "brinetec_confirm_keyboard");

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		View record = AudioRecordPopup.show(activity, anchor, 1, path -> System.out.println("record popup: " + path)).getContentView();
		tap(record, "btnStart");
		// The real-time sleep is needed because work timed with Thread.sleep, as
		// RecordLimitRunnable is, ignores the looper clock. The idle that follows runs the
		// one-second timer tick.
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		tap(record, "btnFinish");

		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		shadowOf(locationManager).simulateLocation(fix);
		// The fix is simulated before start, and the poll below spins every 20 ms until getLatest
		// is non-null.
		new LocationFetcher(activity).start();
		while (LocationFetcher.getLatest() == null) Thread.sleep(20);
		System.out.println("location: " + LocationFetcher.getLatest().latitude + "," + LocationFetcher.getLatest().longitude);

		// the helper app is installed, and its stand-in answers the bind
		PackageInfo helper = new PackageInfo();
		helper.packageName = WxComPay.INSTALL_APK_PKG;
		// Installing the package and routing the bind intent to a WxHelperService instance lets
		// the pay bridge bind within this process.
		shadowOf(activity.getPackageManager()).installPackage(helper);
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(WxComPay.ACTION_WX).setPackage(WxComPay.INSTALL_APK_PKG),
				new ComponentName(WxComPay.INSTALL_APK_PKG, "WxHelperService"), new WxHelperService());
		// Results arrive as Messages on the main looper, and returning true marks each one
		// handled.
		WxComPay.getInstance().initPay(activity.getApplicationContext(), new Handler(Looper.getMainLooper(),
				msg -> {
				System.out.println("pay bridge: code " + msg.what + ", " + msg.obj);
				return true;
			}));
		WxComPay.getInstance().payReq("orderId=1001");
		ShadowLooper.idleMainLooper();
		WxComPay.getInstance().onDestroy();
	}
}
