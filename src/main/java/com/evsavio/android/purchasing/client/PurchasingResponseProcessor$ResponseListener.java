package com.evsavio.android.purchasing.client;

import android.os.Bundle;

public abstract interface PurchasingResponseProcessor$ResponseListener
{
    /**
     * Receives the code and the nested RESPONSE bundle for one request id.
     */
    public abstract void onResponse(int responseCode, Bundle response);
}
