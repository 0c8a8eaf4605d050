/*
 * Defines a one-way Binder callback that carries the outcome of a restore request: an error code,
 * an array of Transaction objects, and a flag telling whether more results follow.
 * Stub.asInterface turns an IBinder into either the local Stub or a Proxy. The Proxy's onResponse
 * flattens the three arguments into a Parcel. Stub.onTransact on the other process unflattens them
 * in the same sequence and dispatches to the subclass's onResponse.
 */
package net.renvifen.hamiapps.sdk.store;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRestoreRequestListener extends IInterface {

    public static abstract class Stub extends Binder implements IRestoreRequestListener {
        /**
         * Identity string both ends must share; written by the Proxy and verified by
         * enforceInterface.
         */
        private static final String DESCRIPTOR = "net.renvifen.hamiapps.am.store.IRestoreRequestListener";

        /**
         * Must equal the code the Proxy passes to transact, or onTransact falls through to the
         * Binder default.
         */
        static final int TRANSACTION_onResponse = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRestoreRequestListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Finding a local interface means the caller is in this process, so the object is
            // returned without a Proxy and no parceling happens.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IRestoreRequestListener)) {
                return (IRestoreRequestListener) iin;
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
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResponse: {
                    // Throws SecurityException when the incoming token is not DESCRIPTOR, so
                    // mismatched callers are refused before reading.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    Transaction[] _arg1;
                    // Read order must mirror the Proxy's write order: int, typed array, then int
                    // flag.
                    _arg1 = data.createTypedArray(Transaction.CREATOR);
                    boolean _arg2;
                    // Any nonzero int is taken as true, matching the 1 or 0 the Proxy writes.
                    _arg2 = (0 != data.readInt());
                    this.onResponse(_arg0, _arg1, _arg2);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRestoreRequestListener {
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
            public void onResponse(int errorCode, Transaction[] transactions, boolean more) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    // Parcelable flags of 0; a null array survives the trip as null.
                    _data.writeTypedArray(transactions, 0);
                    _data.writeInt(((more) ? (1) : (0)));
                    // One-way call: the sender does not block, gets no reply parcel, and sees no
                    // exception raised inside the receiver.
                    mRemote.transact(Stub.TRANSACTION_onResponse, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Runs whether or not transact throws, so the obtained parcel is always given
                    // back.
                    _data.recycle();
                }
            }
        }
    }

    public void onResponse(int errorCode, Transaction[] transactions, boolean more) throws RemoteException;
}
