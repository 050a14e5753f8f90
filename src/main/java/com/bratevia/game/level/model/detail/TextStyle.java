/*
 * Text style record: font name and file path, text, size, one of four font styles and a libGDX
 * color; defaults to plain white.
 */
package com.bratevia.game.level.model.detail;

import com.badlogic.gdx.graphics.Color;

/**
 * 文本样式信息
 *
 */
public final class TextStyle  {

	public enum FontStyle { Plain, Bold, Italic, BoldItalic }

	public String fontName = "";
	public String fontPath = "";
	public String text = "";
	
	public int size = 0;
	
	
	public FontStyle style= FontStyle.Plain; //Plain/Bold/Italic;
	
	
	public Color color = Color.WHITE;
}
