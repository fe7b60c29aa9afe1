/*
 * Binder interface for the helper's pay service: payWx sends order data as a string, and callbacks
 * are registered or unregistered by passing their binders. Stub is the service side; it unpacks
 * each transaction code and calls the matching method. Proxy is the client side; it writes the
 * descriptor and arguments into a Parcel and blocks for the reply. asInterface chooses between
 * them.
 */
package com.zentavo.wx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWxService extends IInterface {
	public void payWx(String wxData) throws RemoteException;

	public void registerCallback(IWxServiceCallback callback) throws RemoteException;

	public void unregisterCallback(IWxServiceCallback callback) throws RemoteException;

	public abstract static class Stub extends Binder implements IWxService {
		/**
		 * Both sides write and check this token, and a mismatch makes enforceInterface throw.
		 */
		private static final String DESCRIPTOR = "com.zentavo.wx.IWxService";

		/**
		 * The codes are fixed offsets from FIRST_CALL_TRANSACTION, so client and service must
		 * number them in the same order.
		 */
		static final int TRANSACTION_payWx = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			// Attaching makes queryLocalInterface return this object, so callers in the same
			// process skip parceling.
			attachInterface(this, DESCRIPTOR);
		}

		public static IWxService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A local binder returns the Stub itself, and any other binder is wrapped in a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IWxService) {
				return (IWxService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_payWx: {
				data.enforceInterface(DESCRIPTOR);
				payWx(data.readString());
				// The reply header is written so that the Proxy's readException finds no error.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				// A callback arrives as a raw binder and is rewrapped through
				// IWxServiceCallback.Stub.asInterface.
				registerCallback(IWxServiceCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				unregisterCallback(IWxServiceCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IWxService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void payWx(String wxData) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(wxData);
					// Flag 0 makes the call wait for the reply, and readException rethrows any
					// exception the service wrote.
					mRemote.transact(Stub.TRANSACTION_payWx, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Both parcels are recycled in finally, even when transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerCallback(IWxServiceCallback callback) throws RemoteException {
				sendCallback(Stub.TRANSACTION_registerCallback, callback);
			}

			@Override
			public void unregisterCallback(IWxServiceCallback callback) throws RemoteException {
				sendCallback(Stub.TRANSACTION_unregisterCallback, callback);
			}

			private void sendCallback(int code, IWxServiceCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder, which asInterface on the far side
					// turns back into null.
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
