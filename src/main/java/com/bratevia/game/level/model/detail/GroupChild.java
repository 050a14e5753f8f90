/*
 * One animation frame, a region name and a duration, read from an animation's children list.
 */
package com.bratevia.game.level.model.detail;

/**
 * 动画帧：图片与持续时间(ms)
 *
 */
public final class GroupChild {

	public float duration = 0;
	public String region = "";
}
