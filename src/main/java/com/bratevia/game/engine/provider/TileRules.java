package com.bratevia.game.engine.provider;

/**
 * 地图行为接口——判断地图上一个格子的性质。
 */
public interface TileRules
{
    /**
     * 某格子是否为开放区域。
     *
     * @param col 格子列索引
     * @param row 格子行索引
     * @return 开放返回 true，否则返回 false
     */
    boolean isOpen(int col, int row);

    /**
     * 某格子是否为阻挡区域。
     *
     * @param col 格子列索引
     * @param row 格子行索引
     * @return 阻挡返回 true，否则返回 false
     */
    boolean isBlocked(int col, int row);

    /**
     * 某格子是否为伤害区域。
     *
     * @param col 格子列索引
     * @param row 格子行索引
     * @return 伤害返回 true，否则返回 false
     */
    boolean isHazard(int col, int row);
}
