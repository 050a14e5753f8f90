package com.bratevia.game.engine.provider;

import com.bratevia.game.engine.body.BodyState;

import java.util.ArrayList;

/**
 * 区域查询接口——提供场景中指定矩形区域内可见的身体状态。
 */
public interface RegionQuery
{
    /**
     * 查询给定矩形区域内的所有可见身体。
     *
     * @param x 区域左边界
     * @param y 区域下边界
     * @param right 区域右边界
     * @param top 区域上边界
     * @return 区域内的身体状态列表，无结果时返回 null
     */
    ArrayList<BodyState> query(float x, float y, float right, float top);
}
