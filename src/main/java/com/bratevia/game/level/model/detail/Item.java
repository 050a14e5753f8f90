/*
 * One segment of a path group: a velocity held for a duration, read from the group's items list.
 */
package com.bratevia.game.level.model.detail;

/**
 * 路径条目：速度(m/s)与持续时间(s)
 *
 */
public final class Item {

	public float velocityX = 0;
	public float velocityY = 0;
	public float duration = 0;
}
