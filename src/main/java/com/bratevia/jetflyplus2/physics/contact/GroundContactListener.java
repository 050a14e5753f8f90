/*
 * Tracks whether the jetboy has landed. On each ground contact with a body whose tag contains
 * "jetboy", it first breaks that body's joints, then sets the flag unless the part is a thigh or
 * calf.
 */
package com.bratevia.jetflyplus2.physics.contact;

import com.bratevia.game.engine.body.BodySnapshot;
import com.bratevia.game.physics.PhysicsEngine;
import com.bratevia.game.shape.Contact;

public final class GroundContactListener extends Contact
{	
	private PhysicsEngine physicsWorld = null;  
	private boolean touchedGround = false;
	
	public GroundContactListener(PhysicsEngine p) {
		physicsWorld = p;
		this.kind = 1;
	}
		
	public boolean isTouchingGround() { return touchedGround; }

	@Override
	public boolean collidesWith(BodySnapshot info) {
		if (info.type.equals("ground") && info.tag.indexOf("jetboy") != -1) {		
			physicsWorld.destroyJoints(info.name);
			if (!info.name.equals("thigh") && 
				!info.name.equals("calf"))
				touchedGround = true;
		}
		
		// Returns true for every contact, matching or not.
		return true;
	}
	
	public void reset() {
		touchedGround = false;
	}
}
