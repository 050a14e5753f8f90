/*
 * Per-level object template filled by DisplayInfo.readObjects from one entry of the objects
 * section. Until that read, the fields keep empty strings, zero sizes and a fresh BodyDef.
 */
package com.bratevia.game.level.model;

import com.bratevia.game.level.model.detail.BodyDef;

/**
 * 物体模板：关卡中每个物体的形状、尺寸(px)、物理参数与图片
 *
 */
public final class ObjectConfig extends SceneElement {

	public String id = "";
	public String kind = "";
	public String displayType = "";
	/** "polygon" or "circle" */
	public String shapeType = "";
	public float width = 0;
	public float height = 0;
	public BodyDef body = new BodyDef();
	public String style = "";
	public String region = "";
	public boolean visible = true;
}
