/*
 * Where a level places one sprite, read from the level's sprites list. objectName and groupName
 * stay null when the entry leaves them out.
 */
package com.bratevia.game.level.model.detail;

/**
 * 物体摆放：key, 物体模板名, 路径组名, 位置(px), 角度(度)
 *
 */
public final class Placement {

	public String key = "";
	public String objectName = null;
	public String groupName = null;
	public float x = 0;
	public float y = 0;
	public float angle = 0;
}
