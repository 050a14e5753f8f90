package com.bratevia.game.level.model;

import com.bratevia.game.level.model.detail.GroupChild;

import java.util.ArrayList;

public final class Group extends SceneElement {
	
	/**
	 * Scene element with a loop count starting at 0 and an initially empty, insertion-ordered list of
	 * children.
	 */
	public int loops = 0;
	//成员
	public ArrayList<GroupChild> children = new ArrayList<GroupChild>();
}
