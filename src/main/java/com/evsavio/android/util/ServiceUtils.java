package com.evsavio.android.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public class ServiceUtils {

    /**
     * Utility method to bind a context to a service using an existing intent.
     * 
     * @param context owner of the service binding
     * @param connection callback for the service binding
     */
    public static void bindToService(Intent bindIntent, Context context, ServiceConnection connection) {
        // Both a false return and a SecurityException become a RuntimeException, so callers handle
        // one failure type. BIND_AUTO_CREATE starts the service if it is not already running.
        try {
            if (!context.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE)) {
                throw new RuntimeException("Unable to bind to service with action ["+bindIntent.getAction()+"] component ["+bindIntent.getComponent()+"]");
            }
        }
        catch (SecurityException e) {
            throw new RuntimeException("Unable to bind to service with action ["+bindIntent.getAction()+"] component ["+bindIntent.getComponent()+"]", e);
        }
    }

    /**
     * Utility method to bind a service using a component class.
     * 
     * @param context the context which will own the service connection
     * @param connection callback for the service binding
     */
    public static void bindToService(Class<? extends Service> component, Context context, ServiceConnection connection) {
        // The component is resolved against context's own package.
        bindToService(new Intent(context, component), context, connection);
    }

}
