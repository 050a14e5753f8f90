package com.evsavio.android.purchasing.client;

import android.os.Bundle;

/**
 * Asynchronous request. The answer arrives later under the returned request id.
 */
public class PurchasingRequestExecutor$PurchasingSupportedRequest extends PurchasingRequestExecutor$AsyncRequest<Boolean>
{
    public PurchasingRequestExecutor$PurchasingSupportedRequest(String appId)
    {
        super("purchasingSupported", new Class[] { String.class }, new Object[] { appId });
    }

    public Boolean extractResultFromBundle(Bundle b)
    {
        // A missing VALUE key reads as false.
        return Boolean.valueOf(b.getBoolean("VALUE"));
    }
}
