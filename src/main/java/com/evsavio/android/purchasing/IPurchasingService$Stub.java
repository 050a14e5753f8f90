package com.evsavio.android.purchasing;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Service-side dispatcher that turns each transaction code into a call on the abstract methods.
 */
public abstract class IPurchasingService$Stub extends Binder
    implements IPurchasingService
{
    static final String DESCRIPTOR = "com.evsavio.android.purchasing.IPurchasingService";
    static final int TRANSACTION_getVersion = 1;
    static final int TRANSACTION_purchaseItem = 3;
    static final int TRANSACTION_purchasingSupported = 2;

    public IPurchasingService$Stub()
    {
        // Registers this object so asInterface in the same process returns it directly instead of
        // a proxy.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder, the local object when in-process, and a proxy otherwise.
     */
    public static IPurchasingService asInterface(IBinder binder)
    {
        if (binder == null) {
            return null;
        }
        IInterface localIInterface = binder.queryLocalInterface(DESCRIPTOR);
        if ((localIInterface != null) && ((localIInterface instanceof IPurchasingService))) {
            return (IPurchasingService)localIInterface;
        }
        return new IPurchasingService$Stub$Proxy(binder);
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

        // Descriptor query: replies with the interface name only, with no exception header.
        case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;

        case TRANSACTION_getVersion:
            // Rejects a parcel whose interface token differs from this descriptor.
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
            if (_result2 != null) {
                // A flag of 1 tells the proxy that a bundle follows. A flag of 0 stands for null.
                reply.writeInt(1);
                _result2.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;

        case TRANSACTION_purchaseItem:
        }
        // Only code 3 reaches this point, because every other case returns inside the switch.
        data.enforceInterface(DESCRIPTOR);
        String _arg0 = data.readString();
        // Read in the order the proxy wrote them: item id, then context.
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
}
