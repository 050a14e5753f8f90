package com.bratevia.game.engine.provider;

/**
 * 触摸接口——接收屏幕触摸的按下、移动和抬起。
 */
public interface TouchListener
{
    /**
     * 手指移动。
     *
     * @param x 屏幕 x 坐标
     * @param y 屏幕 y 坐标
     * @return 已处理返回 true，否则返回 false
     */
    boolean touchMove(int x, int y);

    /**
     * 手指按下。
     *
     * @param x 屏幕 x 坐标
     * @param y 屏幕 y 坐标
     * @return 已处理返回 true，否则返回 false
     */
    boolean touchDown(int x, int y);

    /**
     * 手指抬起。
     *
     * @param x 屏幕 x 坐标
     * @param y 屏幕 y 坐标
     * @return 已处理返回 true，否则返回 false
     */
    boolean touchUp(int x, int y);
}
