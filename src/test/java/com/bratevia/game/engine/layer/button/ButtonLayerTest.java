/*
 * Checks ButtonLayer hit-testing, query order, texture changes and clear in one sequence of calls
 * on a single layer.
 */
package com.bratevia.game.engine.layer.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratevia.game.engine.body.BodySnapshot;
import com.bratevia.game.engine.body.BodyState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ButtonLayerTest {
    /**
     * Joins item names with spaces; an item that is not a BodySnapshot is cast to BodyState.
     */
    static String names(ArrayList<?> items) {
        StringBuilder s = new StringBuilder();
        for (Object o : items)
            s.append(o instanceof BodySnapshot ? ((BodySnapshot) o).name : ((BodyState) o).name).append(' ');
        return s.toString().trim();
    }

    @Test
    public void hitTestTakesButtonsWithinHalfSizeAndBackgroundsDrawFirst() {
        ButtonLayer layer = new ButtonLayer();
        layer.addButton("ok", null, 100, 40, 200, 100);
        layer.addPopup("panel", "panel", 400, 300, 200, 100);
        layer.addHighlight("ok", "ok", 100, 40, 200, 100);
        // The hits and misses fit a box from 150 to 250 by 80 to 120 around 200,100, edges
        // included: 250,120 hits while 251,100 misses. Only one item comes back, although the
        // button and the highlight share a name and a place.
        assertEquals("ok", names(layer.hitTest(250, 120)));
        assertEquals("ok", names(layer.hitTest(150, 80)));
        assertTrue(layer.hitTest(251, 100).isEmpty());
        assertTrue(layer.hitTest(200, 121).isEmpty());
        layer.updateBackground("front", "front", 10, 10, 0, 0);
        assertEquals("panel front ok", names(layer.query(0, 0, 720, 480)));
        layer.setTexture("ok", "");
        // Index 2 is the ok entry in the order just asserted, and the empty texture is stored as
        // given.
        assertEquals("", layer.query(0, 0, 720, 480).get(2).texture);
        layer.clear();
        assertTrue(layer.query(0, 0, 720, 480).isEmpty());
        assertTrue(layer.hitTest(200, 100).isEmpty());
    }
}
