/*
 * Runs typed requests against the remote purchasing service. execute records the request as
 * current, has the invoker run it against the bound service, and clears it afterwards. shutdown
 * blocks further requests, cancels the current one and shuts the invoker down. Each Request
 * resolves a service method by name and parameter types when it is built and calls that method
 * reflectively. SyncRequest returns the method's result directly, while AsyncRequest treats the
 * returned Bundle as an acknowledgement with a request id and blocks until
 * PurchasingResponseProcessor delivers the matching response.
 */
package com.evsavio.android.purchasing.client;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IInterface;

import com.evsavio.android.app.RemoteServiceInvoker;
import com.evsavio.android.app.RemoteServiceInvoker.ServiceCaller;
import com.evsavio.android.purchasing.IPurchasingService;
import com.evsavio.android.util.MethodCacheByName;

import java.lang.reflect.Method;
import java.util.Arrays;

public class PurchasingRequestExecutor
{
	//================================================================================
	// Instance Fields
	//================================================================================

	private final PurchasingServiceInvoker invoker;

	/**
	 * Request currently running, guarded by this object's lock so that shutdown can cancel it from
	 * another thread.
	 */
	private Request<?> currentRequest;

	private boolean isShutDown;

	//================================================================================
	// Instance Methods
	//================================================================================

	public PurchasingRequestExecutor(Context context)
	{
		invoker = new PurchasingServiceInvoker(context);
	}

	@SuppressWarnings("unchecked")
	public <T> T execute(final Request<T> request)
	{
		synchronized (this)
		{
			// Checked under the same lock that shutdown uses, so once the flag is set no new
			// request becomes current.
			if (isShutDown)
			{
				throw new IllegalStateException("Executor has been shut down");
			}
			
			currentRequest = request;
		}

		try
		{
			// The cast is unchecked: the value is whatever the request returns. For example,
			// PurchaseItemRequest yields the PendingIntent from purchaseItem.
			return (T) invoker.invoke(new ServiceCaller()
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
				// Cleared even when the request throws, so a later shutdown does not cancel a
				// request that has already finished.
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
				// Of the shown request types, only AsyncRequest acts on cancel, by unregistering
				// its response listener.
				currentRequest.cancel();
			}
		}
		
		// Called after the lock is released.
		invoker.shutdown();
	}

	public abstract static class Request<T>
	{
		private static final MethodCacheByName methodCache = new MethodCacheByName(IPurchasingService.class);
		protected final Method method;
		protected final Object[] arguments;

		public Request(String methodName, Class<?>[] parameterTypes, Object[] arguments)
		{
			// Lookup fails at construction: an unknown name or parameter list throws
			// IllegalArgumentException before anything is sent.
			this.method = methodCache.getMethod(methodName, parameterTypes);

			if (this.method == null) {
				throw new IllegalArgumentException("Method [" + methodName + "] with parameters " + Arrays.toString(parameterTypes) + " does not exist");
			}

			this.arguments = arguments;
		}

		public void cancel()
		{
		}

		public abstract T execute(IPurchasingService service);

		protected Object invokeService(IPurchasingService service)
		{
			try {
				// Any failure, including an exception thrown by the service method and wrapped by
				// reflection, is rethrown as a RuntimeException.
				return this.method.invoke(service, this.arguments);
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	public abstract static class SyncRequest<T> extends Request<T>
	{
		public SyncRequest(String methodName, Class<?>[] parameterTypes, Object[] arguments)
		{
			super(methodName, parameterTypes, arguments);
		}

		public T execute(IPurchasingService service)
		{
			return (T) invokeService(service);
		}
	}

	public abstract static class AsyncRequest<T> extends Request<T>
	{
		/**
		 * Null until the service acknowledges the request, so cancel does nothing before then.
		 */
		private Long requestId;

		public AsyncRequest(String methodName, Class<?>[] parameterTypes, Object[] arguments)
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

			// Code 0 counts as success both for this acknowledgement and for the later response.
			int responseCode = responseBundle.getInt("RESPONSE_CODE");

			if (responseCode != 0) {
				throw new RuntimeException("Request of type [" + getClass().getName() + "] with arguments " + Arrays.toString(this.arguments) + " returned non-OK response [" + responseCode + "]");
			}

			// For example, an acknowledgement with REQUEST_ID 42 waits for a response bundle whose
			// REQUEST_ID is also 42.
			this.requestId = Long.valueOf(responseBundle.getLong("REQUEST_ID"));

			ResponseWaiter waiter = new ResponseWaiter();

			// The actual result arrives later through PurchasingResponseProcessor under this request id
			PurchasingResponseProcessor.getInstance().setResponseListener(this.requestId.longValue(), waiter);
			try
			{
				// Blocks the calling thread with no timeout until a response is set.
				waiter.awaitResponse();
			}
			catch (InterruptedException e) {
				throw new RuntimeException(e);
			}

			responseCode = waiter.getResponseCode();

			if (responseCode != 0) {
				throw new RuntimeException("Request of type [" + getClass().getName() + "] with arguments " + Arrays.toString(this.arguments) + " returned non-OK asynchronous response [" + responseCode + "]");
			}

			// Subclasses turn the inner response Bundle into the result value.
			return extractResultFromBundle(waiter.getResponseBundle());
		}

		public abstract T extractResultFromBundle(Bundle bundle);

		static class ResponseWaiter
				implements PurchasingResponseProcessor.ResponseListener
		{
			private Integer responseCode;
			private Bundle responseBundle;

			public synchronized void awaitResponse() throws InterruptedException
			{
				// A null code means no response yet; the loop also guards against spurious
				// wakeups.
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
	}

	public static class GetVersionRequest extends SyncRequest<Integer>
	{
		public GetVersionRequest()
		{
			// Null parameter types and arguments are passed for the no-argument getVersion.
			super("getVersion", null, null);
		}
	}

	public static class PurchaseItemRequest extends SyncRequest<PendingIntent>
	{
		public PurchaseItemRequest(String skuId, String appId)
		{
			// Argument order must match the interface: item id first, app id second.
			super("purchaseItem", new Class[] { String.class, String.class }, new Object[] { skuId, appId });
		}
	}

	public static class PurchasingSupportedRequest extends AsyncRequest<Boolean>
	{
		public PurchasingSupportedRequest(String appId)
		{
			super("purchasingSupported", new Class[] { String.class }, new Object[] { appId });
		}

		public Boolean extractResultFromBundle(Bundle b)
		{
			// A missing VALUE key reads as false.
			return Boolean.valueOf(b.getBoolean("VALUE"));
		}
	}

	static class PurchasingServiceInvoker extends RemoteServiceInvoker<IPurchasingService>
	{
		private static final Intent serviceIntent = new Intent();

		static {
			// Names an explicit component, so the invoker targets that one service class in that
			// package.
			serviceIntent.setComponent(new ComponentName("com.evsavio.android.storefront", "com.evsavio.android.purchasing.PurchasingService"));
		}

		PurchasingServiceInvoker(Context context)
		{
			super(context, serviceIntent);
		}
	}
}
