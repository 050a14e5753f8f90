/*
 * Mutable result record for a queried body; ButtonLayer.hitTest fills only name, x and y, so the
 * other fields stay null or zero there.
 */
package com.bratevia.game.engine.body;

/**
 * 身体快照——点击测试或物理查询的结果。
 */
public final class BodySnapshot
{
    public String name = null;
    public String type = null;
    public String tag = null;
    public String collidedWith = null;
    public float x, y, angle;
    public float vx, vy;
}
