/*
 * Mutable draw record shared by the layers. ButtonLayer keeps the image name in texture and the
 * hit size in width and height. TextLayer instead stores the text style name in texture and the
 * string in text.
 */
package com.bratevia.game.engine.body;

import com.badlogic.gdx.math.Vector2;

/**
 * 绘制项——一个要绘制的位图、文本或折线点（逻辑坐标，y 向上）。
 */
public final class BodyState
{
    public String name = null;
    public String texture = null;
    public float x, y, width, height;
    public float angle;
    public int alpha = 255;
    public Vector2 origin = null;
    public boolean flipX, flipY;
    public boolean line;
    public String text = null;
    public int textColor = 0xFFFFFFFF;
    public String style = null;
    public int phase;
}
