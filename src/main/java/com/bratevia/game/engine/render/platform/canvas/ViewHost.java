/*
 * Creates a full-screen GameSurface and installs it as the application's content view, then
 * forwards the render callback, frame time, FPS and stop requests to it. It also holds a Canvas
 * reference that callers store with setCanvas and read back with getCanvas; the constructor leaves
 * it null.
 */
package com.bratevia.game.engine.render.platform.canvas;

import android.graphics.Canvas;
import android.view.ViewGroup;

import com.bratevia.game.application.GameApplication;
import com.bratevia.game.surface.GameSurface;
import com.bratevia.game.surface.RenderCallback;

/**
 * 游戏视图宿主类，负责管理游戏画面绘制表面。
 */
public final class ViewHost
{
    private Canvas canvas;

    private GameSurface surface = null;

    public ViewHost(GameApplication context)
    {
        this.canvas = null;
        // The surface is created first and then installed with MATCH_PARENT on both axes, so it
        // fills the content area.
        this.surface = new GameSurface(context, null);

        context.setContentView(this.surface, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 获取画布对象。
     *
     * @return 画布
     */
    public final Canvas getCanvas()
    {
        // Returns null until setCanvas has been called.
        return this.canvas;
    }

    /**
     * 设置画布对象。
     *
     * @param canvas 画布
     */
    public final void setCanvas(Canvas canvas)
    {
        this.canvas = canvas;
    }

    /**
     * 设置画面回调函数。
     *
     * @param callback 回调函数
     */
    public final void setSurfaceListener(RenderCallback callback)
    {
        this.surface.setCallback(callback);
    }

    /**
     * 获取当前帧间隔时间。
     *
     * @return 帧间隔时间
     */
    public final float getDeltaTime()
    {
        return this.surface.getFrameTime();
    }

    /**
     * 获取当前帧率（每秒帧数）。
     *
     * @return FPS
     */
    public final int getFps()
    {
        return this.surface.getFps();
    }

    /**
     * 通知绘制表面停止渲染。
     */
    public final void stopRendering()
    {
        this.surface.stopRendering();
    }
}
