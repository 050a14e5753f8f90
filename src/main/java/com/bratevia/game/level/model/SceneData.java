package com.bratevia.game.level.model;

import com.bratevia.game.level.model.detail.Asset;
import com.bratevia.game.level.model.detail.TextStyle;

import java.util.ArrayList;

/**
 * 基本数据
 *
 */
public final class SceneData extends SceneElement {

	/**
	 * Image paths, text styles, sounds and music all start as empty lists, never
	 * null.
	 */
	public ArrayList<String> images = new ArrayList<String>();
	
	/**
	 * 文本样式列表
	 */
	public ArrayList<TextStyle> textStyles = new ArrayList<TextStyle>();
	
	public ArrayList<Asset> sounds = new ArrayList<Asset>();
	public ArrayList<Asset> musics = new ArrayList<Asset>();
}
