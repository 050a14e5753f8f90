/*
 * Describes a Box2D joint between two bodies named by string, with its type, an enabled flag and
 * whether the linked bodies may collide.
 */
package com.bratevia.game.level.model.detail;

import com.badlogic.gdx.physics.box2d.JointDef.JointType;

/**
 * 
 *  形状关节类，主要定义了物体身体之间的连接。
 *
 */
public final class JointData  {

	/**
	 * 关节名称
	 */
	public String name = "";
	
	/**
	 * 关节类型
	 */
	public JointType jointType = JointType.Unknown;
	
	
	public boolean collideConnected = false;
	
	/**
	 * A物品
	 */
	public String bodyA = "";
	
	
	/**
	 * B 物品
	 */
	public String bodyB = "";
	
	
	/**
	 * 是否启用
	 */
	public boolean enabled = false;
	
	
}
