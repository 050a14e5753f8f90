package com.bratevia.game.shape;

/**
 * 碰撞图形的抽象子类。
 */
public abstract class Contact extends Collider
{
}
