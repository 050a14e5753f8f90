/*
 * Sends billing request bundles to the market billing service and vets the reply before returning
 * it. Each execute call stamps the caller's bundle with API_VERSION and this app's package name,
 * then passes it to a MarketBillingServiceInvoker inside a ServiceCaller callback. The reply's
 * RESPONSE_CODE is checked first against an optional expected code and then against a fixed set of
 * error codes. shutdown passes straight through to the invoker.
 */
package com.evsavio.android.purchasing.providers.google;

import android.content.Context;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.evsavio.android.app.RemoteServiceInvoker;

public class MarketBillingRequestExecutor {

    private final MarketBillingServiceInvoker invoker;
    private final boolean debugLogging;
    private final String packageName;

    public MarketBillingRequestExecutor(Context context) {
        this(context, false);
    }

    public MarketBillingRequestExecutor(Context context, boolean debugLogging) {
        this.debugLogging = debugLogging;
        // Read once here and stamped into every request bundle.
        this.packageName = context.getPackageName();
        this.invoker = new MarketBillingServiceInvoker(context);
    }

    public Bundle execute(Bundle inRequest) {
        return execute(inRequest, null);
    }

    /**
     * A null expectedResponseCode skips only the first check; the error codes below are still
     * enforced.
     */
    public Bundle execute(final Bundle inRequest, Integer expectedResponseCode) {
        if (inRequest.getString("BILLING_REQUEST") == null) {
            throw new IllegalArgumentException("Request bundle missing required key [BILLING_REQUEST]");
        }

        // These writes change the caller's bundle in place and replace any API_VERSION or
        // PACKAGE_NAME it already held.
        inRequest.putInt("API_VERSION", 1);
        inRequest.putString("PACKAGE_NAME", packageName);

        if (debugLogging) Log.d(MarketBillingRequestExecutor.class.getSimpleName(), "Executing request ["+inRequest+"]");

        try {
            // The invoker hands the callback a generic IInterface, which withService casts to
            // IMarketBillingService before forwarding the request.
            final Bundle out = invoker.invoke(new RemoteServiceInvoker.ServiceCaller() {

                public Bundle sendBillingRequest(IMarketBillingService service) throws RemoteException {
                    return service.sendBillingRequest(inRequest);
                }

                @Override
                public Object withService(IInterface service) throws RemoteException {
                    return sendBillingRequest((IMarketBillingService) service);
                }

            }, 1);

            // Bundle.getInt gives 0 when the key is absent, so a reply without RESPONSE_CODE is
            // read as 0.
            int responseCode = out.getInt("RESPONSE_CODE");

            // Example: expected 0 but the reply holds 5, so this throws before the switch runs.
            if (expectedResponseCode != null && responseCode != expectedResponseCode.intValue()) {
                throw new RuntimeException("Request ["+inRequest+"] returned incorrect response code "+
                                           "(expected ["+expectedResponseCode+"], got ["+responseCode+"])");
            }

            // Codes 6, 5 and 2 throw even when they match the expected code. For example, expected
            // 2 and got 2 passes the check above but still throws here.
            switch (responseCode) {
            case 6:
            case 5:
            case 2:
                throw new RuntimeException("Request ["+inRequest+"] returned error response code ["+responseCode+"]");
            }

            return out;
        }
        finally {
            if (debugLogging) Log.d(MarketBillingRequestExecutor.class.getSimpleName(), "Finished executing request ["+inRequest+"]");
        }
    }

    public void shutdown() {
        invoker.shutdown();
    }

}
