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
     * Called with a snapshot of the tracked body that the listener reports on.
     */
    public abstract boolean collidesWith(BodySnapshot snapshot);
}
