/*
 * Builds and tears down a rope of small circular bodies between a start body and a fixed point.
 * build lays dynamic links one physics unit apart toward the point and joins each to the previous
 * one with a revolute joint. It then pins the last link to a static body named "fix" at the point.
 * bodyNames records every created id in order for destroy and computeSwingForce.
 */
package com.bratevia.jetflyplus2.physics.rope;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.bratevia.game.physics.PhysicsEngine;
import com.bratevia.game.level.model.ObjectConfig;
import com.bratevia.game.level.model.detail.BodyDef;
import com.bratevia.game.error.GameException;

import java.util.ArrayList;

public final class RopeBuilder
{
	private PhysicsEngine physicsWorld = null;
	private Body startBody = null;
	private Body endBody = null;
	
	/**
	 * Ids in creation order: chain_0, next to the start body, comes first and "fix" comes last
	 * when it was created.
	 */
	ArrayList<String> bodyNames = null;
	private Vector2 forceVector = null;
		
	public RopeBuilder(PhysicsEngine p) {
		physicsWorld = p;
		bodyNames = new ArrayList<String>();
		forceVector = new Vector2();
	}
	
	public final void destroy() {
		for (String s : bodyNames) {
			physicsWorld.destroyJoints(s);
			physicsWorld.destroyBody(s);
		}
		
		bodyNames.clear();
	}
	
	public final void build(Body start, Vector2 p) {
		if (start == null || p == null)
			return;
		
		RevoluteJointDef rjd = new RevoluteJointDef();
		rjd.collideConnected = false;

		startBody = start;

		// p is in screen coordinates, so it is converted before subtracting; distance points from
		// p back to the start body's center.
		Vector2 distance = startBody.getWorldCenter().sub(physicsWorld.toPhysicsVector(p.x, p.y));
		float length = distance.len();
		// Unit step toward p: for distance (3, 4) the length is 5 and the angle atan(0.75), so the
		// step size is (0.6, 0.8). Both components are positive, so the signs flip and each link
		// moves by (-0.6, -0.8).
		double angle = Math.atan(distance.x/distance.y);
		float step_x = (float)(Math.sin(angle)*1.0),
				step_y = (float)(Math.cos(angle)*1.0);
		
		if (distance.x > 0)
			step_x = -(Math.abs(step_x));
		else 
			step_x = (Math.abs(step_x));
		if (distance.y > 0)
			step_y = -(Math.abs(step_y));
		else 
			step_y = (Math.abs(step_y));

		Body start_body = startBody,
					 end_body = null;
		
		float link = 0.0f,
				 start_x = start_body.getWorldCenter().x,
				 start_y = start_body.getWorldCenter().y;
		
		int count = 0;
		
		// One link per unit of length, rounded up: a length of 4.2 gives chain_0 to chain_4.
		while (link < length) {					
			ObjectConfig obj = new ObjectConfig();
			obj.body = new BodyDef();
			obj.body.bodyType = "dynamic";
			obj.body.density = 10.0f;
			obj.body.friction = 0.0f;
			obj.body.active = true;
			obj.body.restitution = 0.0f;
			obj.body.groupIndex = -1;
			obj.shapeType = "circle";
			obj.width = 20.0f;
			obj.height = 20.0f;				
			obj.kind = "chain_type";
			obj.id = "chain_" + count;
			obj.visible = true;
			obj.style = "line";
			try {
				physicsWorld.createBody(obj, physicsWorld.toScreenVector(start_x, start_y).x, physicsWorld.toScreenVector(start_x, start_y).y);
			} catch (GameException e) {
				e.printStackTrace();
			}

			end_body = physicsWorld.getBody("chain_"+count);
			rjd.initialize(start_body, end_body, end_body.getWorldCenter());
			physicsWorld.createJoint(rjd);

			bodyNames.add(obj.id);
		
			start_body = end_body;
			start_x += step_x;
			start_y += step_y;
			
			count++;
									
			link += 1.0f;
		}
		
		ObjectConfig conf = new ObjectConfig();
		conf.body = new BodyDef();
		conf.body.bodyType = "static";
		conf.body.density = 10.0f;
		conf.body.friction = 0.0f;
		conf.body.active = true;
		conf.body.restitution = 0.0f;
		conf.body.groupIndex = -1;
		conf.shapeType = "circle";
		conf.width = 20f;
		conf.height = 20f;
		conf.kind = "rope_fix";
		conf.id = "fix";
		conf.visible = true;
		conf.style = "line";
		try {
			physicsWorld.createBody(conf, p.x, p.y);
			bodyNames.add(conf.id);
		} catch (GameException ge) {
			Log.d("dddddddd", ge.message);
		}
		endBody = physicsWorld.getBody("fix");

		rjd.initialize(start_body, endBody, endBody.getWorldCenter());
		physicsWorld.createJoint(rjd);

	}
	
	/**
	 * Returns a push only when head minus tail has both components positive and lies between 5 and
	 * 80 degrees from vertical. For distance (1, 1) the angle is 45 degrees and the force about
	 * (919, 495). Otherwise it returns null. The returned vector is the single field instance,
	 * overwritten by the next call.
	 */
	public final Vector2 computeSwingForce() {
		Vector2 result = null;
		
		if (bodyNames.size() > 0) {
			Body head = physicsWorld.getBody(bodyNames.get(0)); 
					
			Body tail = physicsWorld.getBody(bodyNames.get(bodyNames.size()-1)); 
					
			Vector2 distance = head.getWorldCenter().sub(tail.getWorldCenter());
			if (distance.y > 0.0f && distance.x > 0.0f) {
				float angle = (float)Math.atan(distance.x/distance.y);
				if (Math.toDegrees(angle) > 5.0 && Math.toDegrees(angle) < 80.0) {
					forceVector.x = 1300.0f*(float)Math.cos(angle);
					forceVector.y = (float)Math.sin(angle)*700.0f;
					
					result = forceVector;
				}
			}
		}
		
		return result;
	}
}
