package com.evsavio.android.purchasing.client;

import com.evsavio.android.purchasing.IPurchasingService;
import com.evsavio.android.util.MethodCacheByName;

import java.lang.reflect.Method;
import java.util.Arrays;

public abstract class PurchasingRequestExecutor$Request<T>
{
    /**
     * Shared by all requests, and looks up IPurchasingService methods by name and parameter types.
     */
    private static final MethodCacheByName methodCache = new MethodCacheByName(IPurchasingService.class);
    protected final Method method;
    protected final Object[] arguments;

    public PurchasingRequestExecutor$Request(String methodName, Class<?>[] parameterTypes, Object[] arguments)
    {
        this.method = methodCache.getMethod(methodName, parameterTypes);

        // A wrong name or signature fails here, at construction, instead of at call time.
        if (this.method == null) {
            throw new IllegalArgumentException("Method [" + methodName + "] with parameters " + Arrays.toString(parameterTypes) + " does not exist");
        }

        this.arguments = arguments;
    }

    /**
     * Does nothing by default. Only async requests have something to cancel.
     */
    public void cancel()
    {
    }

    public abstract T execute(IPurchasingService service);

    protected Object invokeService(IPurchasingService service)
    {
        // Reflection and remote failures are rethrown unchecked, so callers need not declare them.
        try {
            return this.method.invoke(service, this.arguments);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
