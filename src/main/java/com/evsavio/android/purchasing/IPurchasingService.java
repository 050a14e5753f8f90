package com.evsavio.android.purchasing;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface to the purchasing service. Transaction codes 1, 2 and 3 must match the Stub
 * constants.
 */
public abstract interface IPurchasingService extends IInterface
{
    public abstract int getVersion()
        throws RemoteException;

    public abstract PendingIntent purchaseItem(String itemId, String appContext)
        throws RemoteException;

    public abstract Bundle purchasingSupported(String appContext)
        throws RemoteException;
}
