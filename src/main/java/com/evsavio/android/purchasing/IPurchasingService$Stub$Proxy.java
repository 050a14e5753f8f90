package com.evsavio.android.purchasing;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy that packs each call into a Parcel and sends it over the remote binder.
 */
class IPurchasingService$Stub$Proxy
    implements IPurchasingService
{
    private IBinder mRemote;

    IPurchasingService$Stub$Proxy(IBinder remote)
    {
        this.mRemote = remote;
    }

    public IBinder asBinder()
    {
        return this.mRemote;
    }

    public String getInterfaceDescriptor()
    {
        return IPurchasingService$Stub.DESCRIPTOR;
    }

    public int getVersion()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token goes first because the stub's enforceInterface checks it before reading
            // any arguments.
            data.writeInterfaceToken(IPurchasingService$Stub.DESCRIPTOR);
            this.mRemote.transact(IPurchasingService$Stub.TRANSACTION_getVersion, data, reply, 0);
            // Rethrows any exception the service wrote ahead of the result.
            reply.readException();
            return reply.readInt();
        }
        finally {
            // Both parcels are recycled on every path, including a failed transact.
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
            data.writeInterfaceToken(IPurchasingService$Stub.DESCRIPTOR);
            // Argument order must match the stub's reads: productId first, then context.
            data.writeString(productId);
            data.writeString(context);
            this.mRemote.transact(IPurchasingService$Stub.TRANSACTION_purchaseItem, data, reply, 0);
            reply.readException();
            // A leading int of 0 means the service returned null. Any other value means a
            // PendingIntent follows.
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
            data.writeInterfaceToken(IPurchasingService$Stub.DESCRIPTOR);
            data.writeString(context);
            this.mRemote.transact(IPurchasingService$Stub.TRANSACTION_purchasingSupported, data, reply, 0);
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
