/*
 * Forwards payment requests to a separate helper app's service over AIDL, installing that app from
 * a bundled asset when it is missing. One shared instance is kept, and initPay must run first to
 * store the context and handler, because payReq does nothing until then. If the helper is
 * installed but not yet bound, payReq keeps the data in wxPayForDelay and binds, and
 * onServiceConnected resends it through payReqDelay; once bound, requests go straight to payWx.
 * Results come back through the service callback as handler messages, and onDestroy unregisters,
 * unbinds and stops the service.
 */
package com.dallazo.hall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.zentavo.wx.IWxService;
import com.zentavo.wx.IWxServiceCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WxComPay {

	private static final String TAG = "MainActivity";
	/**
	 * The same action and package are used both to bind and to stop the helper service.
	 */
	public static String ACTION_WX = "com.zentavo.android.wxhelper";
	public static String INSTALL_APK_FILE_NAME = "wx_helper.apk";
	public static String INSTALL_APK_PKG = "com.zentavo.common";
	
	private static WxComPay instance;
	private Context ctn;
	private boolean isInited = false;
	private IWxService wxService;
	private Handler mCallbackHandler;
	// 供APK服务回调使用
	private IWxServiceCallback callback;
	// 连接Apk服务
	private ServiceConnection sconn;

	// 延迟微信支付
	private String wxPayForDelay;

	public static WxComPay getInstance() {
		if (instance == null) {
			instance = new WxComPay();
		}
		return instance;
	}

	public void initPay(Context context, Handler callbackHandler) {
		// Only the first call counts; later contexts and handlers are ignored.
		if (!isInited) {
			Log.i(TAG,"@@@@@@@@@@  initPay");
			isInited = true;
			ctn = context;
			mCallbackHandler = callbackHandler;
		}

	}
	
	
	private boolean initApk(){
		Log.i(TAG,"@@@@@@@@@@  payReq2：");
		boolean ret = false;
		if (isInited) {
			// When the helper package is missing, installation is started and false is returned,
			// so no payment is sent at this point.
			boolean exist = this.checkApkExist(ctn, INSTALL_APK_PKG);
			if (!exist) {
				this.showInstallConfirmDialog(ctn);
			} else {
				ret = true;
			}
		}
		return ret;
	}
	
	public void payReq(String wxData) {
		Log.i(TAG,"@@@@@@@@@@  payReq：" + isInited);
		try {
			// Stored before any check so the request can be resent by payReqDelay once the service
			// connects.
			wxPayForDelay = wxData;
			if (isInited) {
				boolean apkReady = initApk();
				if (apkReady) {
					if (wxService == null) {
						Log.i(TAG,"@@@@@@@@@@  payReq3：");
						initService();
					} else {
						Log.i(TAG,"@@@@@@@@@@  payReq4：");
						// Cleared before sending so a later payReqDelay does not send the same
						// request twice.
						wxPayForDelay = null;
						wxService.payWx(wxData);
					}
				}else{
					Log.i(TAG,"@@@@@@@@@@  payReq2：");
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			// A RemoteException from payWx ends in a short toast shown with the stored context.
			Toast.makeText(ctn, "\u748b\u51aa\u6564\u93c0\ue219\u7caf\u9351\u8679\u5e47\u5bee\u509a\u7236", Toast.LENGTH_SHORT).show();
		}
	}

	// 补发延迟的支付请求
	public void payReqDelay() {
		Log.i(TAG,"@@@@@@@@@@  payReqDelay：" + wxPayForDelay);
		// A null or empty pending request is skipped.
		if (wxPayForDelay != null && wxPayForDelay.length() > 0) {
			payReq(wxPayForDelay);
		}
	}

	private void initService() {
		Log.i(TAG,"@@@@@@@@@@  initService：" + sconn);
		// Binds only once; onDestroy resets sconn, so a payReq after it binds again.
		if (sconn == null) {
			callback = new IWxServiceCallback.Stub() {
				@Override
				public void payCallback(int flag, String resp)
						throws RemoteException {
					// The flag becomes the message's what and the response its obj, delivered to
					// the handler given to initPay.
					Message msg = new Message();
					msg.what = flag;
					msg.obj = resp;
					mCallbackHandler.sendMessage(msg);
				}
			};
			sconn = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					wxService = IWxService.Stub.asInterface(service);
					try {
						wxService.registerCallback(callback);
					} catch (RemoteException e) {						
						e.printStackTrace();
					}
					Log.i(TAG,"@@@@@@@@@@  ServiceConnection：");
					payReqDelay();
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					wxService = null;
				}
			};
			Intent intent = new Intent();
			intent.setAction(ACTION_WX);
			intent.setPackage(INSTALL_APK_PKG);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctn.bindService(intent, sconn, Context.BIND_AUTO_CREATE);
		}
	}

	private void installAssetsApk(String asstesApk) {
		Log.i(TAG,"@@@@@@@@@@  installAssetsApk：");
		File cacheDir = ctn.getCacheDir();
		// A fixed name in the app cache, so each install overwrites the previous copy.
		String cachePath = cacheDir.getAbsolutePath() + "/" + "temp.apk";
		this.retrieveApkFromAssets(ctn, asstesApk, cachePath);
		// Mode 644 makes the copied file readable by other apps, including the package installer
		// opened below.
		chmod("644", cachePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + cachePath),
				"application/vnd.android.package-archive");
		ctn.startActivity(intent);
	}

	private boolean checkApkExist(Context context, String packageName) {
		Log.i(TAG,"@@@@@@@@@@  checkApkExist：");
		// A null or empty package name counts as not installed.
		if (packageName == null || "".equals(packageName))
			return false;

		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			// NameNotFoundException means the package is not installed.
			return false;
		}
		return true;
	}

	private boolean retrieveApkFromAssets(Context context, String fileName,
			String path) {
		boolean bRet = false;
		try {
			InputStream is = context.getAssets().open(fileName);
			File file = new File(path);
			// The old file is removed first, then the asset is copied in 1024-byte chunks; true is
			// returned only if the whole copy finished.
			file.delete();
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}

			fos.close();
			is.close();

			bRet = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bRet;
	}

	private static void chmod(String permission, String path) {
		try {
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * No dialog is shown; installation starts directly.
	 */
	private void showInstallConfirmDialog(Context context) {
		this.installAssetsApk(INSTALL_APK_FILE_NAME);
	}

	// 完结处理
	public void onDestroy() {
		if (ctn != null) {
			if (wxService != null) {
				try {
					wxService.unregisterCallback(callback);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			if (sconn != null) {
				ctn.unbindService(sconn);
			}
			Intent intent = new Intent();
			intent.setAction(ACTION_WX);
			intent.setPackage(INSTALL_APK_PKG);
			ctn.stopService(intent);
		}
		// The references are cleared even when no context was ever set.
		sconn = null;
		callback = null;
		wxService = null;
	}
}
