package com.evsavio.android.purchasing.client;

import android.content.Context;
import android.os.IInterface;

import com.evsavio.android.app.RemoteServiceInvoker$ServiceCaller;
import com.evsavio.android.purchasing.IPurchasingService;

/**
 * Sends requests to the purchasing service and tracks the one in flight so shutdown can cancel it.
 */
public class PurchasingRequestExecutor
{
	//================================================================================
	// Instance Fields
	//================================================================================

	private final PurchasingRequestExecutor$PurchasingServiceInvoker invoker;

	private PurchasingRequestExecutor$Request<?> currentRequest;

	private boolean isShutDown;

	//================================================================================
	// Instance Methods
	//================================================================================

	public PurchasingRequestExecutor(Context context)
	{
		invoker = new PurchasingRequestExecutor$PurchasingServiceInvoker(context);
	}

	@SuppressWarnings("unchecked")
	public <T> T execute(final PurchasingRequestExecutor$Request<T> request)
	{
		// Checked under the lock so no new request can begin after shutdown.
		synchronized (this)
		{
			if (isShutDown)
			{
				throw new IllegalStateException("Executor has been shut down");
			}
			
			currentRequest = request;
		}

		try
		{
			return (T) invoker.invoke(new RemoteServiceInvoker$ServiceCaller()
			{
				@Override
				public Object withService(IInterface service)
				{
					return runRequest((IPurchasingService) service);
				}

				private Object runRequest(IPurchasingService service)
				{
					return request.execute(service);
				}
			});
		}
		finally
		{
			synchronized (this)
			{
				// Cleared on every exit so shutdown never cancels a request that has already
				// finished.
				currentRequest = null;
			}
		}
	}

	public void shutdown()
	{
		synchronized (this)
		{
			isShutDown = true;
			
			if (currentRequest != null)
			{
				// For an async request, cancelling removes its response listener.
				currentRequest.cancel();
			}
		}
		
		invoker.shutdown();
	}
}
