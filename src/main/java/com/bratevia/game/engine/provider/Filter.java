package com.bratevia.game.engine.provider;

import com.bratevia.game.engine.body.BodyState;

import java.util.ArrayList;

/**
 * 渲染过滤器接口——在绘制信息传递给绘图引擎之前对其进行过滤或修改。
 */
public interface Filter
{
    /**
     * 对给定的身体状态列表进行过滤处理。
     *
     * @param bodies 待过滤的身体状态列表
     */
    void apply(ArrayList<BodyState> bodies);
}
