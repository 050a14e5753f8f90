/*
 * Holds three tilt values, one per axis, each starting at zero.
 */
package com.bratevia.game.math;

/**
 * 加速数据
 *
 */
public final class SensorData {
    public float tiltX = 0;
    public float tiltY = 0;
    public float tiltZ = 0;
}
