/*
 * Plain touch record: flags marking which phase happened, plus integer screen coordinates.
 */
package com.bratevia.game.math;

/**
 * 触摸事件
 *
 */
public final class TouchEvent {
    public boolean down = false;
    public boolean move = false;
    public boolean up = false;
    public int x = 0;
    public int y = 0;
}
