/*
 * Makes RemoteServiceInvoker bind to the market billing service by supplying its bind intent
 * action and IMarketBillingService as the service type.
 */
package com.evsavio.android.purchasing.providers.google;

import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.IMarketBillingService;
import com.evsavio.android.app.RemoteServiceInvoker;

class MarketBillingServiceInvoker extends RemoteServiceInvoker<IMarketBillingService> {

	MarketBillingServiceInvoker(Context context) {
		super(context, new Intent("com.android.vending.billing.MarketBillingService.BIND"));
	}

}
