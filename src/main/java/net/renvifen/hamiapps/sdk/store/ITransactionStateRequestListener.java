/*
 * Defines a one-way Binder callback that reports the outcome of a transaction-state request as two
 * ints: an error code and a state. Stub.asInterface gives either the local Stub or a Proxy around
 * a remote binder. The Proxy's onResponse writes the interface token and the two ints.
 * Stub.onTransact verifies the token, reads the ints back in the same order, and calls the
 * subclass's onResponse.
 */
package net.renvifen.hamiapps.sdk.store;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITransactionStateRequestListener extends IInterface {

    public static abstract class Stub extends Binder implements ITransactionStateRequestListener {
        /**
         * Must be identical in sender and receiver because enforceInterface compares it against
         * the token at the head of each parcel.
         */
        private static final String DESCRIPTOR = "net.renvifen.hamiapps.am.store.ITransactionStateRequestListener";

        /**
         * Shared between Proxy and onTransact; changing one without the other breaks dispatch.
         */
        static final int TRANSACTION_onResponse = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when it lives in this process, or a new
         * Proxy otherwise.
         */
        public static ITransactionStateRequestListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof ITransactionStateRequestListener)) {
                return (ITransactionStateRequestListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query with no call to the implementation.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // The first int read is errorCode and the second is state, matching the
                    // Proxy's write order; swapping them would silently exchange the values.
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onResponse(_arg0, _arg1);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITransactionStateRequestListener {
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
            public void onResponse(int errorCode, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    _data.writeInt(state);
                    // FLAG_ONEWAY means the call is queued and returns at once, so the reply
                    // parcel is null and receiver-side failures are not reported back.
                    mRemote.transact(Stub.TRANSACTION_onResponse, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel is recycled even when transact throws RemoteException.
                    _data.recycle();
                }
            }
        }
    }

    public void onResponse(int errorCode, int state) throws RemoteException;
}
