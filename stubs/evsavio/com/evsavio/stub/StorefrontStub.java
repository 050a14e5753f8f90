// Stand-in for the storefront app's purchasing service (com.evsavio.android.storefront, bound by
// PurchasingRequestExecutor.PurchasingServiceInvoker), a billing service that can't be had here.
// It answers unpaid: purchaseItem gives no purchase intent, unless a test has handed it one with
// setPurchaseIntent. install() binds it for the storefront's component under Robolectric.
package com.evsavio.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.os.Bundle;

import com.evsavio.android.purchasing.IPurchasingService;

import org.robolectric.RuntimeEnvironment;

public class StorefrontStub extends IPurchasingService.Stub
{
    public static final ComponentName COMPONENT = new ComponentName("com.evsavio.android.storefront", "com.evsavio.android.purchasing.PurchasingService");

    private PendingIntent purchaseIntent;

    public volatile String lastItemId;

    public volatile String lastAppContext;

    /**
     * Makes binds to the storefront's component under Robolectric reach a new stand-in.
     */
    public static StorefrontStub install()
    {
        StorefrontStub stub = new StorefrontStub();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(COMPONENT, stub);
        return stub;
    }

    public void setPurchaseIntent(PendingIntent purchaseIntent)
    {
        this.purchaseIntent = purchaseIntent;
    }

    public int getVersion()
    {
        return 1;
    }

    public PendingIntent purchaseItem(String itemId, String appContext)
    {
        lastItemId = itemId;
        lastAppContext = appContext;
        return purchaseIntent;
    }

    public Bundle purchasingSupported(String appContext)
    {
        throw new UnsupportedOperationException("The SDK never asks this");
    }
}
