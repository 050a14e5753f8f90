/*
 * Line-segment collider that sets kind to 2 and starts both endpoints as zero vectors.
 */
package com.bratevia.game.shape;

import com.badlogic.gdx.math.Vector2;

/**
 * 线段碰撞图形。
 */
public abstract class Segment extends Collider
{
    public Vector2 start;
    public Vector2 end;

    public Segment()
    {
        kind = 2;
        start = new Vector2();
        end = new Vector2();
    }
}
