/*
 * Binds a service lazily and hands its typed interface to callers. getService requests the bind on
 * first use and waits on this object's monitor. The connection callback calls setService, which
 * converts the binder and wakes the waiters. shutdown unbinds and also wakes them, so they fail
 * instead of hanging. All fields are guarded by this object's lock, and a RemoteException from a
 * call comes back wrapped unchecked.
 */
package com.evsavio.android.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.evsavio.android.util.ServiceUtils;

import java.lang.reflect.ParameterizedType;

/**
 * Binds a remote service on first use and runs calls against it. T is the service interface; its
 * Stub's asInterface turns the binder into T. invoke blocks until the service is connected, so it
 * must run off the main thread, which delivers the connection.
 */
public abstract class RemoteServiceInvoker<T extends IInterface>
{
    private final Context context;

    private final Intent serviceIntent;

    /**
     * Non-null from the first getService until shutdown; it also records that a bind was
     * requested, so repeated calls bind only once.
     */
    private ServiceConnection connection;

    private T service;

    private boolean connected;

    private boolean isShutDown;

    public RemoteServiceInvoker(Context context, Intent serviceIntent)
    {
        this.context = context;
        this.serviceIntent = serviceIntent;
    }

    public Object invoke(ServiceCaller caller)
    {
        try
        {
            // getService holds the lock only while it waits, and the caller then runs outside the
            // lock, so calls from several threads can overlap.
            return caller.withService(getService());
        }
        catch (RemoteException e)
        {
            throw new RuntimeException(e);
        }
    }

    public synchronized void shutdown()
    {
        isShutDown = true;

        if (connection != null)
        {
            context.unbindService(connection);
            connection = null;
        }

        // Frees a worker still waiting for the connection.
        notifyAll();
    }

    private synchronized T getService()
    {
        // After shutdown no new bind is started, and the wait below ends at once with an
        // exception.
        if (!isShutDown && connection == null)
        {
            connection = new ServiceConnection()
            {
                public void onServiceConnected(ComponentName name, IBinder binder)
                {
                    setService(binder);
                }

                public void onServiceDisconnected(ComponentName name)
                {
                    synchronized (RemoteServiceInvoker.this)
                    {
                        connected = false;
                    }
                }
            };

            ServiceUtils.bindToService(serviceIntent, context, connection);
        }

        try
        {
            // wait releases the lock, which lets setService and shutdown get in; the loop also
            // covers wakeups that come before the connection is up.
            while (!connected && !isShutDown)
            {
                wait();
            }
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }

        if (isShutDown)
        {
            throw new IllegalStateException("Invoker has been shut down");
        }

        return service;
    }

    @SuppressWarnings("unchecked")
    private synchronized void setService(IBinder binder)
    {
        try
        {
            // T is read from the concrete subclass's generic superclass, so the subclass must name
            // T directly, e.g. class X extends RemoteServiceInvoker<IFoo>. The stub is then
            // IFoo$Stub, loaded by IFoo's class loader.
            Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            Class<?> stub = Class.forName(type.getName() + "$Stub", true, type.getClassLoader());

            service = (T) stub.getMethod("asInterface", IBinder.class).invoke(null, binder);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }

        connected = true;
        notifyAll();
    }

    /**
     * One call on a bound service. RemoteServiceInvoker hands it the service interface.
     */
    public interface ServiceCaller
    {
        public Object withService(IInterface service) throws RemoteException;
    }
}
