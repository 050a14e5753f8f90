package com.evsavio.android.purchasing.client;

public class PurchasingRequestExecutor$GetVersionRequest extends PurchasingRequestExecutor$SyncRequest<Integer>
{
    /**
     * Passes no parameter types or arguments, selecting the no-argument getVersion.
     */
    public PurchasingRequestExecutor$GetVersionRequest()
    {
        super("getVersion", null, null);
    }
}
