package com.bratevia.game.physics;

import com.badlogic.gdx.math.Vector2;

/**
 * 物理引擎配置.
 * <p>
 * 物理引擎参数配置.
 * </p>
 * 
 * @see com.bratevia.game.physics.PhysicsEngine
 */
public final class PhysicsConfig {

    /**
     * 模拟重力加速度.
     * <p>
     * 这里为(0, 10).
     * </p>
     */
    public static final Vector2 gravity = new Vector2(0.0f, 10.0f);
}
