/*
 * When a Box2D contact starts, marks both bodies as contacted and stores each one's key in the
 * other's collidedWith. PhysicsEngine.step later reads and clears these flags.
 */
package com.bratevia.game.physics;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * 用户自定义碰撞监听类.
 * <p>
 * 程序内部使用，外部无需关注.
 * </p>
 * 
 */
final class CollisionListener implements ContactListener {
    
    @Override
    public final void beginContact(Contact contact) {
        Object aData = contact.getFixtureA().getBody().getUserData();
        Object bData = contact.getFixtureB().getBody().getUserData();

        if (aData != null) {
            // A body already marked keeps its first partner until step clears the flag, and
            // contacts with a body lacking user data are ignored.
            if (!((BodyData) aData).contacted) {
                if (bData != null) {
                    if (!((BodyData) bData).contacted) {
                        BodyData a = (BodyData) aData;
                        BodyData b = (BodyData) bData;
                        a.contacted = true;
                        a.collidedWith = b.key;

                        b.contacted = true;
                        b.collidedWith = a.key;
                    }
                }
            }
        }

    }

    @Override
    public final void endContact(Contact contact) {
    }

    @Override
    public final void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public final void postSolve(Contact contact, ContactImpulse impulse) {
    }


}
