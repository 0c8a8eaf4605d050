/*
 * Defines a one-way Binder callback that hands back the result of a product request: an error
 * code, an array of Product objects, the identifiers that matched nothing, and a flag for whether
 * more results follow. The sending side wraps a remote IBinder with Stub.asInterface and calls
 * onResponse on the returned Proxy. The Proxy writes the arguments into a Parcel in a fixed order.
 * The receiving side subclasses Stub, whose onTransact reads the arguments back in that same order
 * and calls its own onResponse.
 */
package net.renvifen.hamiapps.sdk.store;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProductRequestListener extends IInterface {

    public static abstract class Stub extends Binder implements IProductRequestListener {
        /**
         * Token written at the head of every call and checked on receipt; both processes must use
         * this exact string, which is not required to match the Java package.
         */
        private static final String DESCRIPTOR = "net.renvifen.hamiapps.am.store.IProductRequestListener";

        /**
         * Proxy sends this code and onTransact switches on it, so the two must stay equal.
         */
        static final int TRANSACTION_onResponse = 1;

        public Stub() {
            // Registers this object as the local implementation so that queryLocalInterface in
            // asInterface finds it when caller and receiver share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IProductRequestListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A null binder gives null; a same-process binder returns the Stub itself so calls are
            // direct method calls; anything else is wrapped in a Proxy that marshals each call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IProductRequestListener)) {
                return (IProductRequestListener) iin;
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
                    // Rejects a parcel whose leading token differs from DESCRIPTOR by throwing
                    // SecurityException before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    Product[] _arg1;
                    _arg1 = data.createTypedArray(Product.CREATOR);
                    String[] _arg2;
                    _arg2 = data.createStringArray();
                    boolean _arg3;
                    // The boolean travels as an int, and any nonzero value reads as true.
                    _arg3 = (0 != data.readInt());
                    this.onResponse(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
            }
            // Codes other than the two handled here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IProductRequestListener {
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
            public void onResponse(int errorCode, Product[] products, String[] invalidIdentifiers, boolean more)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    // Flags 0 means plain writing; a null array is read back as null by
                    // createTypedArray.
                    _data.writeTypedArray(products, 0);
                    _data.writeStringArray(invalidIdentifiers);
                    _data.writeInt(((more) ? (1) : (0)));
                    // FLAG_ONEWAY makes transact return without waiting, which is why no reply
                    // parcel is passed and exceptions thrown by the receiver never reach this
                    // caller.
                    mRemote.transact(Stub.TRANSACTION_onResponse, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }
        }
    }

    public void onResponse(int errorCode, Product[] products, String[] invalidIdentifiers, boolean more)
            throws RemoteException;
}
