/*
 * Physics settings for one object template, read from its body entry. The defaults here match the
 * fallbacks DisplayInfo uses when a key is absent.
 */
package com.bratevia.game.level.model.detail;

/**
 * 物体物理参数
 *
 */
public final class BodyDef {

	/** "static", "kinematic" or "dynamic" */
	public String bodyType = "static";
	public float density = 0;
	public float friction = 0;
	public float restitution = 0;
	public boolean sensor = false;
	public boolean active = true;
	public short groupIndex = 0;
	public boolean tracksContacts = false;
	public boolean tracksArea = false;
	public boolean tracksTimed = false;
}
