package com.bratevia.game.util;

import com.badlogic.gdx.math.Vector2;

/**
 * 坐标转换类
 *
 */
public final class VectorUtils {
    /**
     * Flips the y axis. With height 480, screen point (10, 30) becomes (10, 450).
     */
    public static Vector2 toVector(int x, int y, int height) {
        Vector2 v = new Vector2();
        v.x = x;
        v.y = height - y;
        return v;
    }
}
