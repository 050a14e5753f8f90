/*
 * Routes asynchronous service responses to the listener registered for their request id, through
 * one process-wide instance. processResponse removes the listener before calling it, so each
 * registration receives at most one response. A response whose id has no listener is dropped.
 */
package com.evsavio.android.purchasing.client;

import android.os.Bundle;

import java.util.concurrent.ConcurrentHashMap;

public class PurchasingResponseProcessor
{
    /**
     * Volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile PurchasingResponseProcessor instance;
    private final ConcurrentHashMap<Long, ResponseListener> listeners = new ConcurrentHashMap<Long, ResponseListener>();

    private PurchasingResponseProcessor()
    {
    }

    public static PurchasingResponseProcessor getInstance()
    {
        if (instance == null) {
            synchronized (PurchasingResponseProcessor.class) {
                if (instance == null) {
                    instance = new PurchasingResponseProcessor();
                }
            }
        }
        return instance;
    }

    public void processResponse(Bundle b)
    {
        long requestId = b.getLong("REQUEST_ID");
        // Removing rather than reading means a repeated response with the same id finds no
        // listener.
        ResponseListener listener = this.listeners.remove(Long.valueOf(requestId));
        if (listener != null)
            listener.onResponse(b.getInt("RESPONSE_CODE"), b.getBundle("RESPONSE"));
    }

    public void removeResponseListener(long requestId)
    {
        this.listeners.remove(Long.valueOf(requestId));
    }

    public void setResponseListener(long requestId, ResponseListener listener)
    {
        this.listeners.put(Long.valueOf(requestId), listener);
    }

    public abstract interface ResponseListener
    {
        public abstract void onResponse(int responseCode, Bundle response);
    }
}
