package com.bratevia.game.surface;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.bratevia.game.audio.SoundEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameSurfaceTest {
    volatile int locks;

    /** The device's holder: hands out the game's canvas; the first unlock fails, as when the surface goes away mid-frame. */
    SurfaceHolder device(final Canvas canvas) {
        return new GameDriver.DeviceHolder(canvas) {
            public Canvas lockCanvas() { locks++; return canvas; }
            public void unlockCanvasAndPost(Canvas c) {
                if (locks == 1)
                    throw new IllegalStateException("surface gone");
            }
        };
    }

    @SuppressWarnings("unchecked")
    @Test
    public void homeAndReturnReachTheMenuAndRestartTheRenderThread() throws Exception {
        GameDriver game = new GameDriver();
        game.load();
        game.frames(1);
        Field players = SoundEngine.class.getDeclaredField("musicPlayers");
        players.setAccessible(true);
        MediaPlayer music = ((Map<String, MediaPlayer>) players.get(SoundEngine.getInstance())).get("music_bg1");
        assertTrue(music.isPlaying());
        game.surface.holder = device(game.canvas);
        try {
            game.surface.surfaceCreated(game.surface.holder);
            for (int i = 0; i < 200 && (locks == 0 || game.surface.running); i++)
                Thread.sleep(10);
            Thread.sleep(100); // the render thread has ended after its failed unlock
            game.surface.surfaceDestroyed(game.surface.holder);
            assertFalse(music.isPlaying());
            game.surface.surfaceCreated(game.surface.holder);
            assertTrue(music.isPlaying());
            for (int i = 0; i < 200 && locks < 5; i++)
                Thread.sleep(10);
            assertTrue(locks >= 5);
        } finally {
            game.surface.stopRendering();
            game.close();
        }
    }
}
