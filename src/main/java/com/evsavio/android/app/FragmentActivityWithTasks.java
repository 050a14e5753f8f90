/*
 * Runs AsyncTask$Delegate work for an activity. executeTask starts a new thread per task, which
 * calls invoke and catches anything it throws. deliver then posts the outcome to the main looper,
 * where the destroyed flag set in onDestroy decides whether the delegate hears of it. Every task
 * gets its own thread, and nothing is pooled or cancelled.
 */
package com.evsavio.android.app;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.evsavio.android.util.AsyncTask$Delegate;

/**
 * FragmentActivity whose task manager runs each task's invoke on a worker thread and its onSuccess
 * or onError on the UI thread. Outcomes arriving after onDestroy are dropped.
 */
public class FragmentActivityWithTasks extends FragmentActivity
{
    private final TaskManager taskManager = new TaskManager();

    public TaskManager getTaskManager()
    {
        return taskManager;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The flag is set after the superclass call. Outcomes already queued on the handler check
        // it when they run, so they are skipped rather than reaching a destroyed activity.
        taskManager.destroyed = true;
    }

    public class TaskManager
    {
        private final Handler handler = new Handler(Looper.getMainLooper());

        private volatile boolean destroyed;

        public void executeTask(final AsyncTask$Delegate delegate)
        {
            new Thread(new Runnable()
            {
                public void run()
                {
                    Object output = null;
                    Throwable error = null;

                    try
                    {
                        output = delegate.invoke();
                    }
                    catch (Throwable e)
                    {
                        error = e;
                    }

                    deliver(delegate, output, error);
                }
            }).start();
        }

        private void deliver(final AsyncTask$Delegate delegate, final Object output, final Throwable error)
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                    if (destroyed)
                    {
                        return;
                    }

                    // An invoke that returns null still counts as success, because only a caught
                    // Throwable sets error.
                    if (error != null)
                    {
                        delegate.onError(error);
                    }
                    else
                    {
                        delegate.onSuccess(output);
                    }
                }
            });
        }
    }
}
