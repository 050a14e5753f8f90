package com.evsavio.android.purchasing.client;

import android.os.Bundle;

import com.evsavio.android.purchasing.IPurchasingService;

import java.util.Arrays;

/**
 * The direct service call only acknowledges this request. The real result arrives later, keyed by
 * request id.
 */
public abstract class PurchasingRequestExecutor$AsyncRequest<T> extends PurchasingRequestExecutor$Request<T>
{
    private Long requestId;

    public PurchasingRequestExecutor$AsyncRequest(String methodName, Class<?>[] parameterTypes, Object[] arguments)
    {
        super(methodName, parameterTypes, arguments);
    }

    public void cancel()
    {
        if (this.requestId != null)
            PurchasingResponseProcessor.getInstance().removeResponseListener(this.requestId.longValue());
    }

    public T execute(IPurchasingService service)
    {
        Bundle responseBundle = (Bundle)invokeService(service);

        // A missing RESPONSE_CODE reads as 0, which counts as OK.
        int responseCode = responseBundle.getInt("RESPONSE_CODE");

        if (responseCode != 0) {
            throw new RuntimeException("Request of type [" + getClass().getName() + "] with arguments " + Arrays.toString(this.arguments) + " returned non-OK response [" + responseCode + "]");
        }

        // Kept so cancel can remove the listener registered for this id.
        this.requestId = Long.valueOf(responseBundle.getLong("REQUEST_ID"));

        PurchasingRequestExecutor$AsyncRequest$ResponseWaiter waiter = new PurchasingRequestExecutor$AsyncRequest$ResponseWaiter();

        // The actual result arrives later through PurchasingResponseProcessor under this request id
        PurchasingResponseProcessor.getInstance().setResponseListener(this.requestId.longValue(), waiter);
        try
        {
            // Blocks the calling thread until processResponse delivers a response for this id.
            waiter.awaitResponse();
        }
        catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        responseCode = waiter.getResponseCode();

        if (responseCode != 0) {
            throw new RuntimeException("Request of type [" + getClass().getName() + "] with arguments " + Arrays.toString(this.arguments) + " returned non-OK asynchronous response [" + responseCode + "]");
        }

        // Subclasses read their value from the nested response bundle.
        return extractResultFromBundle(waiter.getResponseBundle());
    }

    public abstract T extractResultFromBundle(Bundle bundle);
}
