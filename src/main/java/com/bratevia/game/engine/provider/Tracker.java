package com.bratevia.game.engine.provider;

/**
 * 追踪器接口——接收空间坐标。
 */
public interface Tracker
{
    /**
     * 传入空间坐标。
     *
     * @param x X 坐标
     * @param y Y 坐标
     * @param z Z 坐标
     */
    void track(float x, float y, float z);
}
