/*
 * Checks that loading a missing display config throws, and that no DisplayInfo instance can be
 * fetched afterwards.
 */
package com.bratevia.game.engine.resource.level;

import static org.junit.Assert.fail;

import com.bratevia.game.error.GameException;
import com.bratevia.jetflyplus2.JetFlyStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayInfoTest {
    @Test
    public void missingConfigFailsAndLeavesNothingLoaded() {
        // The activity is built only so it can be passed to DisplayInfo.load.
        JetFlyStart app = Robolectric.buildActivity(JetFlyStart.class).create().get();
        // Releases any instance left by another test; a GameException here only means none was
        // loaded.
        try {
            DisplayInfo.getInstance().release();
        } catch (GameException notLoaded) {
        }
        try {
            DisplayInfo.load(app, "scripts/configs", "none");
            fail();
        } catch (GameException expected) {
        }
        try {
            DisplayInfo.getInstance();
            fail();
        } catch (GameException expected) {
        }
    }
}
