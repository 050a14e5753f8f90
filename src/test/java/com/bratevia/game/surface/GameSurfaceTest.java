/*
 * Checks surface and drawing edge cases through GameDriver. Music loaded before the menu starts
 * must still play after a home and return. A body flipped on x must be drawn from a
 * column-mirrored bitmap. The render thread must end when a post fails and start again on the next
 * surfaceCreated. The holder that device returns counts lockCanvas calls in locks, which the test
 * thread polls while the render thread writes them.
 */
package com.bratevia.game.surface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.bratevia.game.audio.SoundEngine;
import com.bratevia.game.engine.body.BodyState;
import com.bratevia.game.engine.render.platform.canvas.DrawEngine;
import com.bratevia.game.engine.render.resource.BitmapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameSurfaceTest {
    /**
     * volatile because the render thread increments it and the test thread reads it in wait loops;
     * the render thread is the only writer.
     */
    volatile int locks;

    /** The device's holder: hands out the game's canvas; the first unlock fails, as when the surface goes away mid-frame. */
    SurfaceHolder device(final Canvas canvas) {
        // The anonymous subclass keeps DeviceHolder's size and no-op methods and changes only
        // locking and unlocking.
        return new GameDriver.DeviceHolder(canvas) {
            public Canvas lockCanvas() { locks++; return canvas; }
            public void unlockCanvasAndPost(Canvas c) {
                // Only the unlock after the first lock throws; every later frame posts normally,
                // so a restarted render thread keeps drawing.
                if (locks == 1)
                    throw new IllegalStateException("surface gone");
            }
        };
    }

    @SuppressWarnings("unchecked")
    static Map<String, MediaPlayer> music() throws Exception {
        // Read by reflection through the field name; the map is keyed by track name, as music_bg1
        // below.
        Field players = SoundEngine.class.getDeclaredField("musicPlayers");
        players.setAccessible(true);
        return (Map<String, MediaPlayer>) players.get(SoundEngine.getInstance());
    }

    /** Home after the loading screen has loaded the music and before the menu plays it, then back. */
    @Test
    public void homeBeforeTheMusicPlaysLetsTheMenuPlayIt() throws Exception {
        GameDriver game = new GameDriver();
        try {
            // Up to 400 frames, until the loading screen has put a player in the map.
            for (int i = 0; i < 400 && music().isEmpty(); i++)
                game.frames(1);
            MediaPlayer track = music().get("music_bg1");
            assertFalse(track.isPlaying());
            // Set before home, so the player's state checks apply to the pause and start that
            // follow.
            shadowOf(track).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
            // Home: the surface goes away before the menu has played the track.
            game.surface.surfaceDestroyed(game.surface.holder);
            // Return: the scene is resumed as surfaceCreated would resume it, but no render thread
            // is started.
            game.scene.onResume();
            game.load();
            game.frames(1);
            assertTrue(track.isPlaying());
        } finally {
            game.close();
        }
    }

    @Test
    public void flippedBodyShowsItsColumnsReversed() throws Exception {
        GameDriver game = new GameDriver();
        try {
            int[] columns = {Color.RED, Color.GREEN, Color.BLUE, Color.RED, Color.GREEN, Color.BLUE};
            // A 3x2 image whose rows both run red, green, blue; mirroring turns each row into
            // blue, green, red, which the three checks below sample.
            BitmapCache.getInstance().putBitmap("stripes", Bitmap.createBitmap(columns, 3, 2, Bitmap.Config.ARGB_8888));
            final BodyState body = new BodyState();
            body.texture = "stripes";
            body.x = 100;
            body.y = 100;
            body.flipX = true;
            // After clearing, the only query returns the one test body whatever the bounds, so
            // nothing else is drawn.
            DrawEngine.getInstance().clearQueries();
            DrawEngine.getInstance().addQuery((x, y, right, top) -> {
                ArrayList<BodyState> all = new ArrayList<BodyState>();
                all.add(body);
                return all;
            });
            DrawEngine.getInstance().draw(game.canvas);
            // The mirrored bitmap is cached during the draw under the texture name plus _flipx.
            Bitmap mirrored = BitmapCache.getInstance().getBitmap("stripes_flipx");
            assertEquals(Color.BLUE, mirrored.getPixel(0, 0));
            assertEquals(Color.GREEN, mirrored.getPixel(1, 1));
            assertEquals(Color.RED, mirrored.getPixel(2, 1));
        } finally {
            game.close();
        }
    }

    @Test
    public void homeAndReturnReachTheMenuAndRestartTheRenderThread() throws Exception {
        GameDriver game = new GameDriver();
        // The menu is reached first, so music_bg1 is playing before home.
        game.load();
        game.frames(1);
        MediaPlayer music = music().get("music_bg1");
        assertTrue(music.isPlaying());
        // Swapped in after loading, so the frames above drew on the driver canvas and each lock
        // from here on is counted.
        game.surface.holder = device(game.canvas);
        try {
            game.surface.surfaceCreated(game.surface.holder);
            // Waits up to 2 s, 200 polls of 10 ms, for the first lock and for running to turn
            // false after the failed unlock.
            for (int i = 0; i < 200 && (locks == 0 || game.surface.running); i++)
                Thread.sleep(10);
            Thread.sleep(100); // the render thread has ended after its failed unlock
            // Home stops the music, and the return below restarts it at once, before any frame is
            // drawn.
            game.surface.surfaceDestroyed(game.surface.holder);
            assertFalse(music.isPlaying());
            game.surface.surfaceCreated(game.surface.holder);
            assertTrue(music.isPlaying());
            // Five locks show the new render thread has drawn past the single failing unlock; it
            // has up to 2 s.
            for (int i = 0; i < 200 && locks < 5; i++)
                Thread.sleep(10);
            assertTrue(locks >= 5);
        } finally {
            // Rendering is stopped before close, so the render thread is not drawing while the
            // scene is destroyed.
            game.surface.stopRendering();
            game.close();
        }
    }
}
