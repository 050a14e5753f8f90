/*
 * Defines a Binder interface with three remote calls and the Stub and Proxy that carry them
 * between processes. The three calls read a version number, ask whether purchasing is supported
 * for a caller context, and request a PendingIntent for buying an item. A client wraps the IBinder
 * it gets from binding with asInterface. The Proxy writes the interface token and the arguments
 * into a Parcel and transacts with a numbered code. The Stub's onTransact checks the token, reads
 * the arguments in the same order, calls the implementation and writes back an exception header
 * plus the result. Both sides must agree on the descriptor, the transaction codes and the argument
 * order.
 */
package com.evsavio.android.purchasing;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract interface IPurchasingService extends IInterface
{
    public abstract int getVersion()
        throws RemoteException;

    public abstract PendingIntent purchaseItem(String itemId, String appContext)
        throws RemoteException;

    public abstract Bundle purchasingSupported(String appContext)
        throws RemoteException;

    public abstract static class Stub extends Binder
        implements IPurchasingService
    {
        /**
         * Interface token that every Proxy call writes and that enforceInterface checks in
         * onTransact, so a call carrying a different token is rejected.
         */
        static final String DESCRIPTOR = "com.evsavio.android.purchasing.IPurchasingService";
        /**
         * These codes are shared with the remote side, so renumbering any of them breaks calls
         * between a client and a service built apart. purchasingSupported is 2 and purchaseItem is
         * 3, which is not their declaration order.
         */
        static final int TRANSACTION_getVersion = 1;
        static final int TRANSACTION_purchaseItem = 3;
        static final int TRANSACTION_purchasingSupported = 2;

        public Stub()
        {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process returns it instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPurchasingService asInterface(IBinder binder)
        {
            // A null binder maps to null rather than to a Proxy around nothing.
            if (binder == null) {
                return null;
            }
            IInterface localIInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localIInterface != null) && ((localIInterface instanceof IPurchasingService))) {
                return (IPurchasingService)localIInterface;
            }
            // No local object of this interface was found, so calls are marshalled through
            // Parcels.
            return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            PendingIntent _result;
            switch (code)
            {
            default:
                return super.onTransact(code, data, reply, flags);

            // Answers the Binder framework's standard descriptor query.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;

            case TRANSACTION_getVersion:
                data.enforceInterface(DESCRIPTOR);
                int _result1 = getVersion();
                reply.writeNoException();
                reply.writeInt(_result1);
                return true;

            case TRANSACTION_purchasingSupported:
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                Bundle _result2 = purchasingSupported(_arg0);
                reply.writeNoException();
                // A leading int flags whether a Bundle follows: 1 followed by the parcelled
                // Bundle, or 0 for null. The Proxy reads this flag before creating the object.
                if (_result2 != null) {
                    reply.writeInt(1);
                    _result2.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else
                {
                    reply.writeInt(0);
                }
                return true;

            // This case has no body, so control leaves the switch and the purchaseItem handling
            // below runs. Every other code returns inside the switch.
            case TRANSACTION_purchaseItem:
            }
            data.enforceInterface(DESCRIPTOR);
            // Arguments are read in the order the Proxy wrote them: item id first, then the caller
            // context.
            String _arg0 = data.readString();
            String _arg1 = data.readString();
            _result = purchaseItem(_arg0, _arg1);
            reply.writeNoException();
            if (_result != null) {
                reply.writeInt(1);
                _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        static class Proxy
            implements IPurchasingService
        {
            /**
             * Binder that every transaction goes through; asBinder hands it back.
             */
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            public IBinder asBinder()
            {
                return this.mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return Stub.DESCRIPTOR;
            }

            public int getVersion()
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Both pooled parcels are recycled in finally, even when transact or readException
                // throws.
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getVersion, data, reply, 0);
                    // Rethrows any exception the Stub wrote in place of writeNoException before
                    // the result is read.
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public PendingIntent purchaseItem(String productId, String context)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(productId);
                    data.writeString(context);
                    this.mRemote.transact(Stub.TRANSACTION_purchaseItem, data, reply, 0);
                    reply.readException();
                    // Mirrors the Stub's null flag, where 0 means the service returned null.
                    if (reply.readInt() != 0) {
                        return PendingIntent.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle(); }
            }

            public Bundle purchasingSupported(String context)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(context);
                    this.mRemote.transact(Stub.TRANSACTION_purchasingSupported, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return Bundle.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle(); }
            }
        }
    }
}
