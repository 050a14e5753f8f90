/*
 * Callbacks for one background task: a subclass supplies invoke and both outcome handlers.
 * FragmentActivityWithTasks calls exactly one handler per run, unless the activity has already
 * been destroyed.
 */
package com.evsavio.android.util;

/**
 * A task for FragmentActivityWithTasks: invoke runs off the UI thread, then onSuccess gets its
 * output or onError what it threw, on the UI thread.
 */
public abstract class AsyncTask$Delegate
{
    /**
     * No caller reads the flag back, so it is not kept.
     */
    public AsyncTask$Delegate(boolean flag)
    {
    }

    public abstract Object invoke() throws Exception;

    public abstract void onError(Throwable error);

    public abstract void onSuccess(Object output);
}
