/*
 * Drives the game's menu through GameDriver on a Robolectric screen, using only taps, frame steps
 * and pixel probes. The helpers turn menu coordinates (720x480, origin bottom-left) into screen
 * taps and colour checks, so every coordinate in the tests is in menu space. toButtons is the
 * shared setup: it passes the title screen so a test starts with the start, option, highscore and
 * help buttons shown. Results are checked through drawn colours, the files the game writes,
 * started activities and the token server's request log.
 */
package com.bratevia.jetflyplus2.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.bratevia.game.engine.render.platform.canvas.DrawEngine;
import com.bratevia.game.error.GameException;
import com.bratevia.game.surface.GameDriver;
import com.bratevia.jetflyplus2.scene2.GameScene;
import com.bratevia.jetflyplus2.scene2.SceneConstants;
import com.evsavio.stub.TokenServerStub;
import com.scoreloop.android.coreui.HighscoresActivity;
import com.scoreloop.android.coreui.ProfileActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuEngineTest {
    GameDriver game;

    @After
    public void close() {
        // game stays null if the GameDriver constructor throws, and the guard stops teardown from
        // hiding that failure behind a NullPointerException.
        if (game != null)
            game.close();
    }

    /** Taps at menu coordinates (720x480, y up), centred on the 800x480 screen. */
    void tapAt(float x, float y) {
        // The menu is 80 pixels narrower than the screen, so it sits 40 pixels in, and its y runs
        // upward while the screen's runs downward: tapAt(100, 100) becomes game.tap(140, 380).
        game.tap(x + 40, 480 - y);
    }

    /**
     * Converts the point the same way as tapAt before asking the driver whether that screen pixel
     * shows the given colour.
     */
    boolean shows(int x, int y, int r, int g, int b) {
        return game.shows(x + 40, 480 - y, r, g, b);
    }

    /** Any white text pixel in the row of "touch to start" (baseline y 38). */
    boolean touchToStartShown() {
        // Screen rows 420–441 are menu y 60 down to 39, just above the baseline, and screen x
        // 520–699 is menu x 480–659. The alpha byte is masked off before the packed RGB value is
        // compared.
        for (int x = 520; x < 700; x++)
            for (int y = 420; y < 442; y++)
                if ((game.pixel(x, y) & 0xFFFFFF) > 0xF0F0F0)
                    return true;
        return false;
    }

    boolean startButtonShown() {
        // Probes a point 60 right of and 15 above (400, 355), the spot the tests tap to press
        // start.
        return shows(400 + 60, 355 + 15, 40, 170, 60);
    }

    void toButtons() {
        // The title screen needs one tap to slide away. Twenty frames are enough for the buttons
        // to finish fading in, as tapSlidesTitleAndFadesInButtons checks.
        game = new GameDriver();
        game.load();
        tapAt(100, 100);
        game.frames(20);
    }

    @Test
    public void tapSlidesTitleAndFadesInButtons() {
        game = new GameDriver();
        game.load();
        // One frame after loading, the title has not yet reached its slid-out position, so its
        // colour is absent at (200, 245).
        game.frames(1);
        assertTrue(touchToStartShown());
        assertFalse(shows(200, 245, 250, 200, 40));
        tapAt(100, 100);
        game.frames(20);
        assertFalse(touchToStartShown());
        assertTrue(shows(200, 245, 250, 200, 40)); // title at x 250
        assertTrue(startButtonShown());
        assertTrue(shows(460 + 60, 275 + 15, 200, 120, 30)); // option
        assertTrue(shows(520 + 60, 195 + 15, 40, 110, 200)); // highscore
        assertTrue(shows(580 + 60, 115 + 15, 150, 60, 180)); // help
    }

    @Test
    public void optionsHighlightChoicesOpenProfileAndSaveSettings() {
        toButtons();
        // GAME_MODE is static and is read when the options open, so it must be set before the tap
        // that opens them.
        SceneConstants.GAME_MODE = 2;
        tapAt(460, 275);
        assertTrue(shows(400 - 40, 316 + 12, 146, 140, 37)); // current mode 60 s highlighted
        // Tapping at x 500 lands in the mode option drawn at 480, so mode 2 becomes 3. That 3 is
        // the first digit of the "320" saved below, the same order LoadingScreenTest reads back.
        tapAt(500, 316);
        tapAt(480, 243);
        tapAt(300, 167);
        assertTrue(shows(480 - 40, 316 + 12, 146, 140, 37));
        assertTrue(shows(400 - 40, 316 + 12, 50, 60, 70));
        assertTrue(shows(480 - 40, 243 + 12, 146, 140, 37));
        assertTrue(shows(300 - 40, 167 + 12, 146, 140, 37));
        tapAt(470, 110);
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
        // This tap saves the settings and returns to the buttons. readFile reads the first 3
        // characters of the Settings file.
        tapAt(250, 110);
        assertEquals("320", GameScene.readFile(game.activity, "Settings", 3));
        game.frames(1);
        assertTrue(startButtonShown());
    }

    @Test
    public void helpShowsBothPagesOnEveryVisit() {
        toButtons();
        // The loop runs twice to show that a second visit starts again on the first page rather
        // than keeping the page left open last time.
        for (int visit = 0; visit < 2; visit++) {
            tapAt(580, 115);
            game.frames(40);
            assertTrue(shows(100, 400, 30, 110, 110));
            tapAt(360, 240);
            game.frames(1);
            assertTrue(shows(100, 400, 110, 30, 110));
            tapAt(360, 240);
            game.frames(40);
            assertTrue(startButtonShown());
        }
    }

    @Test
    public void highscoreOpensLeaderboardAndStartWithoutTurnStaysOnMenu() {
        toButtons(); // no token server: EvsaVio has no balance
        tapAt(520, 195);
        assertEquals(HighscoresActivity.class.getName(),
                shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
        // With no balance, pressing start keeps the menu showing and leaves exitEnabled true.
        tapAt(400, 355);
        game.frames(40);
        assertTrue(game.activity.exitEnabled);
        assertTrue(startButtonShown());
    }

    @Test
    public void startWithTurnBeginsRound() throws Exception {
        // The server must be running before toButtons loads the game, so that the game's token
        // counter can fetch the balance of 1 regular token.
        TokenServerStub server = TokenServerStub.start();
        try {
            server.setNewInstallBalance(1, 0, false);
            toButtons();
            tapAt(400, 355);
            game.frames(60);
            assertFalse(game.activity.exitEnabled);
            assertFalse(startButtonShown());
            // The game reports the spent turn to the server as a request carrying spent=1.
            assertTrue(server.requests().toString().contains("spent=1"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void backFinishesFromIdleMenuOnly() {
        game = new GameDriver();
        // Before load() the driver only shows the loading screen, where back is consumed (true)
        // but does not finish the activity.
        game.frames(5);
        assertTrue(game.back());
        assertFalse(game.activity.isFinishing());
        game.load();
        game.frames(1);
        game.back();
        assertTrue(game.activity.isFinishing());
        // After finishing, the draw engine has been released, so getInstance throws GameException.
        try {
            DrawEngine.getInstance();
            fail();
        } catch (GameException released) {
        }
    }
}
