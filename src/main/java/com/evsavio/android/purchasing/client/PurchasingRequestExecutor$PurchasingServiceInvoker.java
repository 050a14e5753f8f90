package com.evsavio.android.purchasing.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evsavio.android.app.RemoteServiceInvoker;
import com.evsavio.android.purchasing.IPurchasingService;

class PurchasingRequestExecutor$PurchasingServiceInvoker extends RemoteServiceInvoker<IPurchasingService>
{
    private static final Intent serviceIntent = new Intent();

    static {
        // The explicit component binds to this exact package and class rather than to any matching
        // service.
        serviceIntent.setComponent(new ComponentName("com.evsavio.android.storefront", "com.evsavio.android.purchasing.PurchasingService"));
    }

    PurchasingRequestExecutor$PurchasingServiceInvoker(Context context)
    {
        super(context, serviceIntent);
    }
}
