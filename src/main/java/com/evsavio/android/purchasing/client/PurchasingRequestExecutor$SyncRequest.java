package com.evsavio.android.purchasing.client;

import com.evsavio.android.purchasing.IPurchasingService;

public abstract class PurchasingRequestExecutor$SyncRequest<T> extends PurchasingRequestExecutor$Request<T>
{
    public PurchasingRequestExecutor$SyncRequest(String methodName, Class<?>[] parameterTypes, Object[] arguments)
    {
        super(methodName, parameterTypes, arguments);
    }

    public T execute(IPurchasingService service)
    {
        // Returns the service method's value as is, so T must match that method's return type.
        return (T) invokeService(service);
    }
}
