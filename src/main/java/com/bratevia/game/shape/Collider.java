package com.bratevia.game.shape;

import com.bratevia.game.engine.body.BodySnapshot;

/**
 * 碰撞图形的基类。
 */
public abstract class Collider
{
    /** 图形类型标识。 */
    public int kind;

    /**
     * Each shape decides contact against a snapshot of the other body.
     */
    public abstract boolean collidesWith(BodySnapshot other);
}
