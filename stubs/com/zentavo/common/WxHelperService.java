/*
 * Stand-in for the pay helper app's service (package com.zentavo.common, action
 * com.zentavo.android.wxhelper), an outside payment program that is not rebuilt here.
 * It keeps the registered callbacks and answers each payWx through them: unpaid (-2, cancelled)
 * unless a test's own call sets another answer.
 */
package com.zentavo.common;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.zentavo.wx.IWxService;
import com.zentavo.wx.IWxServiceCallback;

public class WxHelperService extends IWxService.Stub {

	// matched by binder, as each call across a process brings a new proxy
	public final RemoteCallbackList<IWxServiceCallback> callbacks = new RemoteCallbackList<IWxServiceCallback>();
	public int answer = -2;

	@Override
	public void payWx(String wxData) throws RemoteException {
		int count = callbacks.beginBroadcast();
		try {
			for (int i = 0; i < count; i++) {
				callbacks.getBroadcastItem(i).payCallback(answer, wxData);
			}
		} finally {
			callbacks.finishBroadcast();
		}
	}

	@Override
	public void registerCallback(IWxServiceCallback callback) {
		callbacks.register(callback);
	}

	@Override
	public void unregisterCallback(IWxServiceCallback callback) {
		callbacks.unregister(callback);
	}
}
