/*
 * A SurfaceView that runs a drawing loop on a RenderThread and calls a RenderCallback to draw each
 * frame, while it records the surface size and frame timing. The holder callbacks steer the
 * thread: creation starts or wakes it and replaces a thread that has ended, destruction sets
 * paused so the loop waits on lock, and a size change is stored before onResize is called. The
 * running, paused, canvas and timing fields are shared with the thread. stopRendering clears
 * running, wakes a waiting loop and joins the thread.
 */
package com.bratevia.game.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameSurface extends SurfaceView implements SurfaceHolder.Callback {
    private RenderThread renderThread = null;
    protected boolean running = false;

    protected final Object lock = new Object();
    protected boolean paused = false;


    protected SurfaceHolder holder = null;

    protected Canvas canvas = null;

    /**
     * Width and height start at 1 until surfaceChanged reports the real size.
     */
    protected int width = 1;

    protected int height = 1;

    /**
     * Seconds taken by the last frame, written by the render thread; a value over one second is
     * replaced by 0.02.
     */
    float frameTime;

    long lastFrameTime;

    /**
     * Frame cap: the loop draws only when 1000 divided by the milliseconds since the last frame is
     * at most this, so 4 ms (250) skips a frame and 5 ms (200) draws.
     */
    int maxFps = 200;

    Context context = null;

    RenderCallback callback = null;

    public GameSurface(final Context context, final AttributeSet attr) {
        super(context, attr);
        this.context = context;
        holder = getHolder();
        holder.addCallback(this);
        new SurfaceHandler(this);
        renderThread = new RenderThread(this);
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        synchronized (lock) {
            paused = true;
        }
        if (callback != null) {
            callback.onPause();
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        frameTime = 0;
        lastFrameTime = System.currentTimeMillis();
        // A thread that ended (e.g. a failed unlock while the surface went away) is replaced.
        if (renderThread == null || renderThread.getState() == Thread.State.TERMINATED) {
            new SurfaceHandler(this);
            renderThread = new RenderThread(this);
            paused = false;
        }
        if (callback != null) {
            callback.onResume();
        }
        if(renderThread!=null){
            running = true;
            // A live thread is waiting on lock after a destroy, so it is woken rather than started
            // again; calling start on a thread that was already started throws.
            if (renderThread.isAlive()) {
                resumeRendering();
            } else {
                renderThread.start();
            }
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        this.width = width;
        this.height = height;
        if (callback != null) {
            callback.onResize();
        }
    }

    /**
     * paused is checked outside the lock, then cleared and notified under it, which releases the
     * loop's wait.
     */
    private void resumeRendering() {
        if (paused) {
            synchronized (lock) {
                paused = false;
                lock.notify();
                Log.d("gamesurface", "thread resume");
            }
        }
    }

    public final void stopRendering() {
        boolean retry = true;
        if (renderThread != null) {
            // running is cleared before the wake-up, so the loop sees false after its wait and
            // exits, which lets join return.
            running = false;
            resumeRendering();
            // An interrupt is swallowed and the join retried until the thread has ended.
            while (retry) {
                try {
                    renderThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public final void setCallback(final RenderCallback callback) {
        this.callback = callback;
    }


    public final float getFrameTime() {
        return frameTime;
    }

    /**
     * A frameTime of 0.02 gives 50; the 0 set in surfaceCreated makes 1/0 infinite, which the int
     * cast turns into Integer.MAX_VALUE.
     */
    public final int getFps() {
        return (int) (1 / frameTime);
    }
}
