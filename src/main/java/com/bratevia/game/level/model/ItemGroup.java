package com.bratevia.game.level.model;

import com.bratevia.game.level.model.detail.Item;

import java.util.ArrayList;

/**
 * 物品组
 *
 */
public final class ItemGroup  extends SceneElement {

	/**
	 * The loop count starts at 0, and the items start as an empty list.
	 */
	public int loops = 0; 
	
	
	public ArrayList<Item> items = new ArrayList<Item>();
}
