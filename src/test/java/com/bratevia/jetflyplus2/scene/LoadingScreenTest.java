/*
 * Walks the game's first run from the intro through loading into the menu, and checks that a later
 * run takes its settings from the file already saved. load() either writes the default files or
 * reads the existing Settings file into SceneConstants. Each digit of Settings sets one constant,
 * in the order GAME_MODE, DETAIL, FPS_DISPLAY.
 */
package com.bratevia.jetflyplus2.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratevia.game.surface.GameDriver;
import com.bratevia.jetflyplus2.scene2.GameScene;
import com.bratevia.jetflyplus2.scene2.SceneConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingScreenTest {
    GameDriver game;

    @After
    public void close() {
        game.close();
    }

    @Test
    public void firstRunShowsIntroAndBackgroundWritesFilesAndOpensMenu() {
        game = new GameDriver();
        game.frames(60);
        // "NORDGLOW PRESENTS" fading in, left of the screen centre
        assertTrue((game.pixel(300, 245) & 0xFF) > 60 || (game.pixel(301, 245) & 0xFF) > 60
                || (game.pixel(290, 240) & 0xFF) > 60);
        // 102 frames in all bring the loading background on screen; the coordinates here are raw
        // screen ones, not menu ones.
        game.frames(42);
        assertTrue(game.shows(400, 100, 20, 40, 90)); // data/background/loading.jpg
        game.load();
        assertTrue(game.activity.exitEnabled);
        // The first run writes default files: 39 characters of PersonelHD and "201" for the
        // settings.
        assertEquals("000000000_000000000_000000000_000000000",
                GameScene.readFile(game.activity, "PersonelHD", 39));
        assertEquals("201", GameScene.readFile(game.activity, "Settings", 3));
        game.frames(1);
        // Raw screen coordinates: before any tap, the title is drawn at this point in the menu's
        // first frame.
        assertTrue(game.shows(400 - 80, 480 - 245 + 20, 250, 200, 40)); // the menu's title
    }

    @Test
    public void laterRunReadsSettings() {
        game = new GameDriver();
        // The file is written before load(), so load reads it instead of writing defaults: "312"
        // gives mode 3, detail 1 and FPS display 2.
        GameScene.writeFile(game.activity, "Settings", "312");
        game.load();
        assertEquals(3, SceneConstants.GAME_MODE);
        assertEquals(1, SceneConstants.DETAIL);
        assertEquals(2, SceneConstants.FPS_DISPLAY);
        // a read longer than the file gives just what it holds
        assertEquals("312", GameScene.readFile(game.activity, "Settings", 39));
    }
}
