package com.evsavio.android.app;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * One call on a bound service. RemoteServiceInvoker hands it the service interface.
 */
public interface RemoteServiceInvoker$ServiceCaller
{
    public Object withService(IInterface service) throws RemoteException;
}
