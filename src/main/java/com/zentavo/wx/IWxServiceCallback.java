/*
 * A Binder interface with one call, payCallback(int, String). The receiving side extends Stub,
 * whose onTransact unpacks incoming transactions into payCallback. asInterface returns the local
 * object when it is in the same process, and otherwise wraps the binder in a Proxy. The Proxy
 * writes the descriptor token, the int and then the string, and waits in transact for the reply.
 * Both sides must use the same DESCRIPTOR and the same write and read order.
 */
package com.zentavo.wx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWxServiceCallback extends IInterface {
	public void payCallback(int errCode, String extData) throws RemoteException;

	public abstract static class Stub extends Binder implements
			IWxServiceCallback {
		private static final String DESCRIPTOR = "com.zentavo.wx.IWxServiceCallback";

		static final int TRANSACTION_payCallback = IBinder.FIRST_CALL_TRANSACTION + 0;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IWxServiceCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Returns the object attached in the Stub constructor when the binder lives in this
			// process, which avoids parceling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IWxServiceCallback) {
				return (IWxServiceCallback) iin;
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
			// INTERFACE_TRANSACTION requests are answered with the descriptor string.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_payCallback: {
				// Checks the token written by the Proxy's writeInterfaceToken before reading the
				// int and then the string.
				data.enforceInterface(DESCRIPTOR);
				int errCode = data.readInt();
				String extString = data.readString();
				payCallback(errCode, extString);
				// Pairs with readException in the Proxy, which rethrows any exception the remote
				// side reports.
				reply.writeNoException();
				return true;
			}
			}
			// Any other transaction code falls through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IWxServiceCallback {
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
			public void payCallback(int errCode, String extString)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(errCode);
					_data.writeString(extString);
					mRemote.transact(Stub.TRANSACTION_payCallback, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
