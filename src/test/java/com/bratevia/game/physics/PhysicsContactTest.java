/*
 * Drops two contact-tracking jetboy parts onto static ground in a PhysicsEngine and checks what
 * GroundContactListener reports. A second test checks that a destroyed body no longer resolves.
 * The place helper builds an ObjectConfig and a Placement for each body.
 */
package com.bratevia.game.physics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.bratevia.game.level.model.ObjectConfig;
import com.bratevia.game.level.model.detail.Placement;
import com.bratevia.jetflyplus2.physics.contact.GroundContactListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The contact dispatch as GameScreen sets it up: tracked jetboy parts reach GroundContactListener
 * with their key, their kind and the type of what they hit.
 */
@RunWith(RobolectricTestRunner.class)
public class PhysicsContactTest {

    static void place(PhysicsEngine world, String key, String kind, String type, String bodyType,
            float x, float y, float w) throws Exception {
        ObjectConfig c = new ObjectConfig();
        c.kind = kind;
        c.displayType = type;
        c.shapeType = "polygon";
        c.width = w;
        c.height = 10;
        c.body.bodyType = bodyType;
        c.body.density = 1;
        // Only jetboy parts ask for contact tracking here.
        c.body.tracksContacts = kind.equals("jetboy");
        Placement p = new Placement();
        p.key = key;
        p.x = x;
        p.y = y;
        world.createAnimatedBody(c, p, null);
    }

    @Test
    public void fatalContactAfterHarmlessLegContactEndsRound() throws Exception {
        PhysicsEngine world = new PhysicsEngine(50, 4800);
        GroundContactListener crash = new GroundContactListener(world);
        world.setListener(crash);
        place(world, "ground", "hard", "ground", "static", 0, 5, 2000);
        place(world, "thigh", "jetboy", "thigh", "dynamic", 100, 30, 20);
        // The head starts far higher and 200 units to the side, so it lands after the thigh and
        // apart from it.
        place(world, "head", "jetboy", "head", "dynamic", 300, 300, 20);
        Vector2 origin = new Vector2();
        int steps = 0;
        // Steps until the thigh drops to 16 or below. steps is shared with the next loop, so both
        // falls together stop after at most 500 counted steps.
        while (world.getPosition("thigh").y > 16 && steps++ < 500) {
            world.step(origin);
        }
        world.step(origin);
        // A thigh resting on the ground is harmless: the listener still reports no ground touch.
        assertFalse(crash.isTouchingGround());
        while (world.getPosition("head").y > 16 && steps++ < 500) {
            world.step(origin);
        }
        world.step(origin);
        // Only once the head has landed does the listener report a ground touch.
        assertTrue(crash.isTouchingGround());
    }

    @Test
    public void destroyedBodyLeavesTheWorldAndItsLookups() throws Exception {
        PhysicsEngine world = new PhysicsEngine(50, 4800);
        world.setListener(new GroundContactListener(world));
        place(world, "ground", "hard", "ground", "static", 0, 5, 2000);
        place(world, "thigh", "jetboy", "thigh", "dynamic", 100, 30, 20);
        world.destroyBody("thigh");
        assertNull(world.getBody("thigh"));
        // Stepping after the destroy must not throw, so no contact or lookup can still refer to
        // the removed thigh.
        world.step(new Vector2());
    }
}
