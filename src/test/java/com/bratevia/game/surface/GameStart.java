/*
 * Runs a timed script against the game's real render thread. The test installs one Bitmap-backed
 * holder on the game's surface and starts drawing by calling surfaceCreated and surfaceChanged
 * itself, then advances the main looper in step with wall time. While waiting for each step's time
 * it polls launchStarted, which swaps the top activity as the app starts or finishes activities
 * and keeps covered ones on the below stack. The holder object is also the lock around screen
 * copies and surface teardown.
 */
package com.bratevia.game.surface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.bratevia.jetflyplus2.JetFlyStart;
import com.evsavio.stub.TokenServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;

/**
 * Starts the game as a device would (the README's start command): launches JetFlyStart on an
 * 800x480 landscape screen, gives the game's surface a Bitmap-backed canvas (the device's part of
 * the surface holder), lets the game's own render thread draw, and follows a script given as
 * -Dsteps="ms:action;..." with actions tap=x,y (screen pixels), back, shot=name (saved as
 * target/screens/name.png) and end. Activities the game starts are launched in turn, and a shot
 * then shows the top one. As on a device, the activity below a started one is paused and stopped,
 * and restarted and resumed when the top one finishes; the game's surface goes away while it is
 * covered and comes back after.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameStart {
    /**
     * The screen size comes from GameDriver so both helpers agree with the 800x480 qualifiers
     * above.
     */
    static final int WIDTH = GameDriver.WIDTH;
    static final int HEIGHT = GameDriver.HEIGHT;

    /**
     * Stack of covered activities, newest first: one is pushed when a started activity is launched
     * and popped when the top one finishes.
     */
    final ArrayDeque<ActivityController<? extends Activity>> below =
            new ArrayDeque<ActivityController<? extends Activity>>();
    /**
     * Written by the game's drawing through the holder and read on the test thread by save.
     */
    final Bitmap screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

    /**
     * One holder for the whole run: the surface gets the same object back after each cover, and it
     * serves as the lock for screen copies.
     */
    final SurfaceHolder device = new GameDriver.DeviceHolder(new Canvas(screen));

    /**
     * Set once in start and used again in launchStarted to give the surface back.
     */
    GameSurface surface;

    @Test
    public void start() throws Exception {
        // Stopped in the finally block, so the server does not outlive a failing script.
        TokenServerStub server = TokenServerStub.start();
        // The default script takes three loading shots half a second apart from 2 s, a menu shot
        // at 6 s and ends at 6.5 s; each time counts from the start of the run, not from the
        // previous step.
        String script = System.getProperty("steps", "2000:shot=loading1;2500:shot=loading2;3000:shot=loading3;6000:shot=menu;6500:end");
        ShadowMediaPlayer.setMediaInfoProvider(GameDriver.TRACKS);
        // The controller is kept, not just the activity, so launchStarted can drive pause, stop,
        // restart and destroy.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(JetFlyStart.class).setup();
        Activity top = controller.get();
        surface = (GameSurface) ((ViewGroup) top.findViewById(android.R.id.content)).getChildAt(0);
        // The holder is set before surfaceCreated so drawing started there goes to the device
        // canvas.
        surface.holder = device;
        surface.surfaceCreated(device);
        // Format 0 is passed; width and height are the screen size in pixels.
        surface.surfaceChanged(device, 0, WIDTH, HEIGHT);
        // Script times are measured from here, after setup, so building the activity does not use
        // up the first step's time.
        long start = System.currentTimeMillis();
        long now = start;
        try {
            for (String step : script.split(";")) {
                // Split at the first colon only, so an action may contain colons; a step without a
                // colon throws on timeAction[1], and an empty step between two semicolons fails
                // parseLong.
                String[] timeAction = step.trim().split(":", 2);
                long at = Long.parseLong(timeAction[0].trim());
                // A step whose time has already passed runs at once, so steps must be in time
                // order for each one to wait.
                while (now - start < at) {
                    // Polling every 5 ms keeps the looper clock within a few milliseconds of real
                    // time and checks for started activities just as often.
                    Thread.sleep(5);
                    // The main looper's clock follows the real one, as the render thread's does.
                    long then = now;
                    now = System.currentTimeMillis();
                    // idleFor moves the looper clock on by the real time elapsed and runs the
                    // messages due within it, so delayed posts fire when they would on a device.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - then));
                    // Checked on every poll, so a tap that starts an activity has it launched
                    // before the next step.
                    controller = launchStarted(controller);
                    top = controller.get();
                }
                String action = timeAction[1].trim();
                if (action.startsWith("tap=")) {
                    // Coordinates are screen pixels with y down; a missing comma throws on xy[1].
                    String[] xy = action.substring(4).split(",");
                    GameDriver.tap(top, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                } else if (action.equals("back")) {
                    // Unlike GameDriver.back, both down and up go through dispatchKeyEvent, so
                    // handling tied to the key-up is reached as well.
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else if (action.startsWith("shot=")) {
                    save(top, action.substring(5));
                } else if (action.equals("end")) {
                    // end stops the script early; any unknown action is ignored.
                    break;
                }
            }
        } finally {
            // The render thread is stopped even when a step throws, so it does not keep drawing
            // after the test.
            surface.stopRendering();
            server.stop();
        }
    }

    /**
     * Launches the activity the top one started, if any, and makes it the top one, pausing and
     * stopping the one below (the game loses its surface); when the top one finishes, the one
     * below it is restarted and resumed (the game gets its surface back) and is the top again.
     */
    ActivityController<? extends Activity> launchStarted(ActivityController<? extends Activity> top) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each start is
        // launched once, and at most one is handled per poll.
        Intent started = shadowOf(top.get()).getNextStartedActivity();
        // Intents without a component, such as implicit ones, are never launched.
        if (started == null || started.getComponent() == null) {
            // Only a finishing top with something below it goes back; a finishing bottom activity
            // stays on top.
            if (top.get().isFinishing() && !below.isEmpty()) {
                // Device order: the top is paused, the one below is restarted and resumed, and
                // only then is the top stopped and destroyed.
                top.pause();
                ActivityController<? extends Activity> back = below.pop();
                back.restart().resume();
                // Only the game activity gets the surface back; other activities are shown through
                // their decor view.
                if (back.get() instanceof JetFlyStart) {
                    surface.surfaceCreated(device);
                    surface.surfaceChanged(device, 0, WIDTH, HEIGHT);
                }
                top.stop().destroy();
                return back;
            }
            return top;
        }
        try {
            // The class is resolved before anything is paused, so an unknown class throws without
            // leaving the top half paused.
            Class<? extends Activity> type =
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            top.pause();
            if (top.get() instanceof JetFlyStart) {
                // The device takes the surface once the frame being drawn is posted.
                synchronized (device) {
                    surface.surfaceDestroyed(device);
                }
            }
            // The started intent is passed on so the new activity sees its extras.
            ActivityController<? extends Activity> next = Robolectric.buildActivity(type, started).setup();
            // The old top is stopped only after the new one is set up, as on a device where the
            // new one shows before the old one stops.
            top.stop();
            below.push(top);
            return next;
        } catch (ClassNotFoundException e) {
            // Rethrown unchecked because launchStarted declares no exceptions.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Game shots copy the rendered bitmap and then draw the overlay views onto it; other
     * activities are drawn from their decor view into a fresh bitmap. Files go under
     * target/screens relative to the working directory, and an existing file with the same name is
     * overwritten.
     */
    void save(Activity top, String name) throws Exception {
        Bitmap shot;
        if (top instanceof JetFlyStart) {
            // The copy is taken under the device lock, so a frame drawn under that lock cannot
            // change the pixels mid-copy.
            synchronized (device) {
                shot = screen.copy(Bitmap.Config.ARGB_8888, true);
            }
            // The views the game adds over its surface (the token counter) are composed on top.
            ViewGroup content = (ViewGroup) top.findViewById(android.R.id.content);
            Canvas canvas = new Canvas(shot);
            // Child 0 is the game surface, already in the shot, so drawing starts at 1, each view
            // at its layout position.
            for (int i = 1; i < content.getChildCount(); i++) {
                View view = content.getChildAt(i);
                canvas.save();
                canvas.translate(view.getLeft(), view.getTop());
                view.draw(canvas);
                canvas.restore();
            }
        } else {
            // A fresh bitmap starts transparent, so any area the decor view leaves undrawn stays
            // transparent in the PNG.
            shot = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            top.getWindow().getDecorView().draw(new Canvas(shot));
        }
        File dir = new File("target/screens");
        // The result of mkdirs is ignored; if the folder cannot be made, opening the file throws.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // The quality value is ignored for PNG, which is lossless.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(dir, name + ".png").getAbsolutePath());
    }
}
