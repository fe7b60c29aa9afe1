/*
 * Stand-in for the pay helper app's service (package com.zentavo.common, action
 * com.zentavo.android.wxhelper), an outside payment program that is not rebuilt here.
 * It keeps the registered callbacks and answers each payWx through them: unpaid (-2, cancelled)
 * unless a test's own call sets another answer.
 */
package com.zentavo.common;

import android.os.RemoteException;

import com.zentavo.wx.IWxService;
import com.zentavo.wx.IWxServiceCallback;

import java.util.ArrayList;
import java.util.List;

public class WxHelperService extends IWxService.Stub {

	public final List<IWxServiceCallback> callbacks = new ArrayList<IWxServiceCallback>();
	public int answer = -2;

	@Override
	public void payWx(String wxData) throws RemoteException {
		for (IWxServiceCallback callback : callbacks) {
			callback.payCallback(answer, wxData);
		}
	}

	@Override
	public void registerCallback(IWxServiceCallback callback) {
		callbacks.add(callback);
	}

	@Override
	public void unregisterCallback(IWxServiceCallback callback) {
		callbacks.remove(callback);
	}
}
