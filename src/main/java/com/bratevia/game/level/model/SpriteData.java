/*
 * Scene element for one object: position, image, label and level names, its shape pieces and its
 * joints; strings start empty, lists empty.
 */
package com.bratevia.game.level.model;

import com.bratevia.game.level.model.detail.JointData;
import com.bratevia.game.level.model.detail.Placement;

import java.util.ArrayList;

public final class SpriteData extends SceneElement {

	/**
	 * Position starts at the origin, (0, 0).
	 */
	public float posX = 0;
	
	public float posY = 0;
	
	/**
	 * 形状图片文件名
	 */
	public String imageName = "";
	
	/**
	 * 形状名
	 */
	public String label = "";
	
	/**
	 * 关卡名
	 */
	public String levelName = "";
	
	/**
	 * 组成该物体的所有形状块
	 */
	public ArrayList<Placement> sprites = new ArrayList<Placement>();
	
	/**
	 * 与该物体关联的关节点
	 */
	public ArrayList<JointData> joints = new ArrayList<JointData>();
}
