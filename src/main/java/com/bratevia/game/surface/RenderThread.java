package com.bratevia.game.surface;

import android.util.Log;

final class RenderThread extends Thread {
    final GameSurface surface;

    public RenderThread(final GameSurface renderSurface) {
        surface = renderSurface;
        Log.d("gamesurface", "new thread~");
    }

    @Override
    public final void run() {

        // Ends once running is false, set by stopRendering or by a failed unlock.
        while (surface.running) {

            try {
                // A 5 ms sleep keeps the loop from spinning.
                sleep(5);
            } catch (Exception e) {
            }

            // Instantaneous frame rate: 20 ms since the last frame gives 50. The frame is skipped
            // if this exceeds maxFps.
            float deltaTime = 1000.0F / (System.currentTimeMillis() - surface.lastFrameTime);

            if (deltaTime <= surface.maxFps) {
                try {
                    synchronized (surface.holder) {
                        surface.canvas = surface.holder.lockCanvas();
                        if (surface.callback != null) {
                            surface.callback.draw(surface.canvas);
                        }
                    }

                } catch (Exception e) {
                    Log.e("gamesurface", "draw failed", e);
                } finally {
                    // do this in a finally so that if an exception is
                    // thrown
                    // during the above, we don't leave the Surface in
                    // an
                    // inconsistent state
                    try {
                        // Unlocking in finally posts even after a draw failure. If unlock fails,
                        // the loop stops.
                        surface.holder.unlockCanvasAndPost(surface.canvas);
                    } catch (Exception e) {
                        surface.running = false;
                    }
                    // Frame time in seconds. Gaps over 1 s are clamped to 0.02 s so a stall does
                    // not produce one huge step.
                    deltaTime = (System.currentTimeMillis() - surface.lastFrameTime) / 1000.0f;
                    surface.frameTime = deltaTime;
                    if (surface.frameTime > 1) {
                        surface.frameTime = 0.02f;
                    }
                    surface.lastFrameTime = System.currentTimeMillis();
                }
            }
            // wait while paused
            synchronized (surface.lock) {
                if (surface.paused) {
                    try {
                        // Blocks until resumeRendering notifies the lock; paused is read under
                        // the lock, so a resume cannot slip in before the wait.
                        surface.lock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

        }
    }
}
