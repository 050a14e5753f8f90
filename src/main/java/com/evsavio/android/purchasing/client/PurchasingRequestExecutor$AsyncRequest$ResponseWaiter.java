package com.evsavio.android.purchasing.client;

import android.os.Bundle;

/**
 * One-shot holder that a blocked thread waits on for the asynchronous response code and bundle.
 */
class PurchasingRequestExecutor$AsyncRequest$ResponseWaiter
        implements PurchasingResponseProcessor$ResponseListener
{
    private Integer responseCode;
    private Bundle responseBundle;

    public synchronized void awaitResponse() throws InterruptedException
    {
        // Loops to tolerate spurious wakeups. A null code means no answer has arrived yet.
        while (this.responseCode == null)
            wait();
    }

    public synchronized void setResponse(int responseCode, Bundle responseBundle)
    {
        this.responseCode = Integer.valueOf(responseCode);
        this.responseBundle = responseBundle;
        notifyAll();
    }

    public int getResponseCode()
    {
        // Valid only after awaitResponse has returned.
        return this.responseCode.intValue();
    }

    public Bundle getResponseBundle()
    {
        return this.responseBundle;
    }

    public void onResponse(int responseCode, Bundle responseBundle)
    {
        setResponse(responseCode, responseBundle);
    }
}
