/*
 * Handler tied to a GameSurface; handleMessage ignores every message it receives, so posting to it
 * has no effect.
 */
package com.bratevia.game.surface;

import android.os.Handler;
import android.os.Message;

final class SurfaceHandler extends Handler {
    final GameSurface surface;

    SurfaceHandler(final GameSurface view) {
        this.surface = view;
    }

    @Override
    public final void handleMessage(final Message msg) {
    }
}
