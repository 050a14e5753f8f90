/*
 * Collider base that adds a public timestamp and an expired flag, both starting at Java defaults.
 */
package com.bratevia.game.shape;

/**
 * 带时间戳和过期标记的碰撞图形。
 */
public abstract class Timed extends Collider
{
    public long timestamp;
    public boolean expired;
}
