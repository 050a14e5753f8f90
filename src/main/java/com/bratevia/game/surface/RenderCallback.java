/*
 * Surface hooks for resize, pause, resume and drawing each frame onto a canvas.
 */
package com.bratevia.game.surface;

import android.graphics.Canvas;

public interface RenderCallback {
    void onResize();

    void onPause();

    void onResume();

    void draw(Canvas canvas);
}
