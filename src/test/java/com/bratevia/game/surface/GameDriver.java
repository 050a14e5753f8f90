/*
 * Drives the game on the calling thread in a Robolectric test. The constructor first releases the
 * engine singletons, then fixes the screen configuration and media durations, builds the start
 * activity and takes the GameSurface that is the content view's first child, along with its
 * GameScene callback. frames alternates a scene draw into the shared Bitmap canvas with idling the
 * main looper, so work a frame posts to the main thread runs before the next frame. Tests read
 * results back from the same bitmap through pixel and shows, and call close when done.
 */
package com.bratevia.game.surface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.bratevia.game.audio.SoundEngine;
import com.bratevia.game.engine.render.platform.canvas.DrawEngine;
import com.bratevia.game.engine.render.resource.BitmapCache;
import com.bratevia.game.engine.resource.level.DisplayInfo;
import com.bratevia.game.error.GameException;
import com.bratevia.jetflyplus2.JetFlyStart;
import com.bratevia.jetflyplus2.scene2.GameScene;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Test helper doing the device's part: builds JetFlyStart on an 800x480 landscape screen, resumes
 * its scene as surfaceCreated does and draws frames of the game's own GameScene into a
 * Bitmap-backed canvas on the calling thread (no render thread), and delivers taps and Back.
 */
public final class GameDriver {
    /**
     * WIDTH and HEIGHT match the w800dp-h480dp qualifiers at mdpi, where one dp is one pixel, so
     * the bitmap covers the whole screen.
     */
    public static final int WIDTH = 800;
    public static final int HEIGHT = 480;

    /**
     * Robolectric's MediaPlayer plays only sources it is told about: every track lasts a day, longer
     * than any run (a short looping track floods the main looper after some loops).
     */
    static final ShadowMediaPlayer.MediaInfoProvider TRACKS =
            source -> new ShadowMediaPlayer.MediaInfo(24 * 60 * 60 * 1000, 0);

    /**
     * One ARGB_8888 bitmap is the whole screen; canvas draws into it, so each frame overwrites the
     * pixels that pixel and shows read.
     */
    public final Bitmap screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    public final Canvas canvas = new Canvas(screen);
    /**
     * scene is the callback of surface, so touches given to activity and frames drawn by frames
     * reach the same scene object.
     */
    public final JetFlyStart activity;
    public final GameSurface surface;
    public final GameScene scene;

    /**
     * The order matters: the singletons are released before the activity is built, and the
     * qualifiers and media provider are set before setup, so the activity starts with this
     * configuration and not with engines left by an earlier test.
     */
    public GameDriver() {
        // The engines are process-wide singletons: drop any a previous test left behind.
        try {
            // Each release has its own try, so a GameException from one engine does not skip
            // releasing the others.
            DrawEngine.getInstance().release();
        } catch (GameException none) {
        }
        try {
            BitmapCache.getInstance().release();
        } catch (GameException none) {
        }
        try {
            DisplayInfo.getInstance().release();
        } catch (GameException none) {
        }
        try {
            SoundEngine.getInstance().release();
        } catch (GameException none) {
        }
        // Set before buildActivity so the activity and its resources are created in the 800x480
        // landscape configuration.
        RuntimeEnvironment.setQualifiers("w800dp-h480dp-land-mdpi");
        ShadowMediaPlayer.setMediaInfoProvider(TRACKS);
        // setup runs create, start, postCreate, resume and visible, so the content view exists for
        // the next line.
        activity = Robolectric.buildActivity(JetFlyStart.class).setup().get();
        // The game's surface must be the content frame's first child; the cast fails otherwise.
        surface = (GameSurface) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // callback is read straight from the field, which this class can reach because it sits in
        // the surface's package.
        scene = (GameScene) surface.callback;
        scene.onResume();
        // The render thread's part: the frame time the scenery scrolls by.
        surface.frameTime = 0.02f;
    }

    /** The device's surface holder: lockCanvas hands out a Bitmap-backed canvas. */
    public static class DeviceHolder implements SurfaceHolder {
        /**
         * The one canvas that every lockCanvas returns; nothing is drawn to a real surface.
         */
        final Canvas canvas;

        public DeviceHolder(Canvas canvas) {
            this.canvas = canvas;
        }

        /**
         * Callbacks are not kept, so this holder never calls surfaceCreated or surfaceDestroyed;
         * the code using it calls them itself.
         */
        public void addCallback(Callback callback) { }
        public void removeCallback(Callback callback) { }
        public boolean isCreating() { return false; }
        public void setType(int type) { }
        public void setFixedSize(int width, int height) { }
        public void setSizeFromLayout() { }
        public void setFormat(int format) { }
        public void setKeepScreenOn(boolean screenOn) { }
        /**
         * Returns the same canvas on every call and never null, so a render loop always has
         * somewhere to draw.
         */
        public Canvas lockCanvas() { return canvas; }
        public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        /**
         * Posting does nothing: the pixels are already in the bitmap once drawing returns.
         */
        public void unlockCanvasAndPost(Canvas canvas) { }
        /**
         * A new Rect on each call, so a caller that changes it does not alter later results.
         */
        public Rect getSurfaceFrame() { return new Rect(0, 0, WIDTH, HEIGHT); }
        /**
         * There is no Surface behind this holder, so null is returned.
         */
        public Surface getSurface() { return null; }
    }

    /** Draws n frames and runs the main looper's due messages after each. */
    public void frames(int n) {
        // An n of zero or less draws nothing.
        for (int i = 0; i < n; i++) {
            scene.draw(canvas);
            // Idling after each frame lets messages the frame posted to the main thread run before
            // the next draw, as a device interleaves them.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Draws frames until the loading screen has handed over to the menu. */
    public void load() {
        // Capped at 400 frames, 8 s of game time at 0.02 s a frame, so a load that never sets
        // exitEnabled ends the loop instead of hanging; callers must check the state themselves.
        for (int i = 0; i < 400 && !activity.exitEnabled; i++) {
            frames(1);
        }
    }

    /** A tap at screen pixels (y down), then one frame to deliver it. */
    public void tap(float x, float y) {
        tap(activity, x, y);
        frames(1);
    }

    /** A down and an up at screen pixels, dispatched to the activity as Android does. */
    public static void tap(Activity activity, float x, float y) {
        // Both events share one down time; the up is stamped 50 ms later so the pair reads as a
        // short tap.
        long now = SystemClock.uptimeMillis();
        // The last argument is the meta state, 0 for no modifier keys.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        activity.dispatchTouchEvent(down);
        activity.dispatchTouchEvent(up);
        // obtain takes events from a pool, so both are recycled after dispatch and must not be
        // used afterwards.
        down.recycle();
        up.recycle();
    }

    /** Presses Back; returns whether the activity consumed it. */
    public boolean back() {
        // Only a down event is built, and onKeyDown is called directly rather than through
        // dispatchKeyEvent, so key-up handling is not reached.
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The drawn pixel at screen (x, y). */
    public int pixel(int x, int y) {
        // getPixel throws if x is outside 0..799 or y outside 0..479.
        return screen.getPixel(x, y);
    }

    /** Whether the pixel at screen (x, y) is within 16 of the colour (r, g, b). */
    public boolean shows(int x, int y, int r, int g, int b) {
        // Alpha is ignored. Example: 0xFF102030 against (0, 40, 48) differs by 16, 8 and 0, so it
        // counts as shown.
        int c = pixel(x, y);
        return Math.abs(((c >> 16) & 255) - r) <= 16 && Math.abs(((c >> 8) & 255) - g) <= 16
                && Math.abs((c & 255) - b) <= 16;
    }

    /** Ends the scene's engines (singletons outlive a test otherwise). */
    public void close() {
        if (!activity.isFinishing()) {
            scene.destroy();
        }
    }
}
