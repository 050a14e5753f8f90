package com.evsavio.android.purchasing.client;

import android.app.PendingIntent;

public class PurchasingRequestExecutor$PurchaseItemRequest extends PurchasingRequestExecutor$SyncRequest<PendingIntent>
{
    public PurchasingRequestExecutor$PurchaseItemRequest(String skuId, String appId)
    {
        // Argument order must match purchaseItem: item id first, app id second.
        super("purchaseItem", new Class[] { String.class, String.class }, new Object[] { skuId, appId });
    }
}
