/*
 * Robolectric tests of WxComPay, which hands payments to a separate helper app through the
 * IWxService and IWxServiceCallback AIDL interfaces. The first test uses the singleton with a
 * handler that collects copies of its messages. A payReq while the helper package is absent copies
 * the helper APK from assets to the cache and starts a VIEW intent for it. Once the package is
 * registered and binding is routed to a WxHelperService, a payReq binds, pays and delivers the
 * answer to the handler, and onDestroy unregisters and unbinds. The second test pushes both
 * interfaces through real Parcel marshalling.
 */
package com.dallazo.hall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

import com.zentavo.common.WxHelperService;
import com.zentavo.wx.IWxService;
import com.zentavo.wx.IWxServiceCallback;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WxComPayTest {

	@Test
	public void installsHelperThenPaysThroughItAndUnbinds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final List<Message> answers = new ArrayList<Message>();
		WxComPay pay = WxComPay.getInstance();
		// Message.obtain(msg) copies the message, because the looper recycles the original once
		// handleMessage returns.
		pay.initPay(app, new Handler(Looper.getMainLooper(), msg -> answers.add(Message.obtain(msg))));

		// helper missing: its package is copied from the assets and offered for install
		pay.payReq("order=1");
		File apk = new File(app.getCacheDir(), "temp.apk");
		try (InputStream asset = app.getAssets().open(WxComPay.INSTALL_APK_FILE_NAME)) {
			// The cached temp.apk must equal the asset byte for byte.
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk.getAbsolutePath(), install.getDataString());

		// helper there: the bridge binds it, pays, and the answer reaches the host's handler
		PackageInfo helper = new PackageInfo();
		helper.packageName = WxComPay.INSTALL_APK_PKG;
		// Registering this PackageInfo makes the helper package count as installed for the second
		// payReq.
		shadowOf(app.getPackageManager()).installPackage(helper);
		WxHelperService service = new WxHelperService();
		// Any bindService with this action and package now connects to this service instance.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(WxComPay.ACTION_WX).setPackage(WxComPay.INSTALL_APK_PKG),
				new ComponentName(WxComPay.INSTALL_APK_PKG, "WxHelperService"), service);
		pay.payReq("order=2");
		// Runs the queued connection callback and handler posts; without it the answers list would
		// still be empty.
		ShadowLooper.idleMainLooper();
		assertEquals(1, answers.size());
		// -2 is the stub's default answer, and the order string comes back as obj.
		assertEquals(-2, answers.get(0).what);
		assertEquals("order=2", answers.get(0).obj);

		pay.onDestroy();
		assertEquals(0, service.callbacks.getRegisteredCallbackCount());
		// Exactly one service connection must have been unbound by onDestroy.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	// a binder with no local interface, so that calls go through Proxy and Stub.onTransact
	private static IBinder remote(final Binder local) {
		// The anonymous Binder has no attached interface, so asInterface wraps it in a Proxy;
		// onTransact passes the already-marshalled Parcel to local.transact, so local's Stub
		// unpacks it.
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return local.transact(code, data, reply, flags);
			}
		};
	}

	@Test
	public void payAndCallbackCrossTheBinderInOrder() throws Exception {
		final List<Object> answers = new ArrayList<Object>();
		IWxServiceCallback.Stub callback = new IWxServiceCallback.Stub() {
			@Override
			public void payCallback(int errCode, String extData) {
				answers.add(errCode);
				answers.add(extData);
			}
		};
		WxHelperService service = new WxHelperService();
		// A non-default answer shows that the value really travels through the callback.
		service.answer = 0;
		IWxService proxy = IWxService.Stub.asInterface(remote(service));
		// Confirms asInterface returned a proxy rather than the service object itself.
		assertFalse(proxy instanceof WxHelperService);

		// The callback is wrapped too, so payCallback also crosses a binder.
		IWxServiceCallback callbackProxy = IWxServiceCallback.Stub.asInterface(remote(callback));
		proxy.registerCallback(callbackProxy);
		proxy.payWx("order=3");
		// transact runs synchronously here, so payCallback has already run, adding errCode then
		// extData, before payWx returns.
		assertEquals(List.of(0, "order=3"), answers);

		proxy.unregisterCallback(callbackProxy);
		// Unregistering with the same proxy removes the entry that registerCallback made, leaving
		// no callbacks.
		assertEquals(0, service.callbacks.getRegisteredCallbackCount());
	}
}
