package com.bratevia.game.physics;

import com.bratevia.game.level.model.ItemGroup;

/**
 * 运动/停止状态.
 * <p>
 * 只有在body的Data才创建此类.
 * </p>
 * 
 * @see BodyData#motion
 * @see ItemGroup
 */
public final class MotionState {

    /**
     * 所属实体.
     */
    final BodyData owner;

    /**
     * 动画组loop计数.
     * <p>
     * 当该值达到{@link ItemGroup#loops}(非0)时，表示该条目项不再运动.
     * </p>
     * 
     * @see ItemGroup#loops
     */
    public int loopCount;

    /**
     * 当前所在{@link ItemGroup#items}的index.
     * 
     * @see ItemGroup#items
     */
    public int pathIndex;

    /**
     * 当前运动组消费时间.
     */
    public float pathTime;

    /**
     * 运动组引用对象.
     */
    public ItemGroup path;

    /**
     * 状态数据初始化.
     * 
     * @param root 从属根实体
     */
    public MotionState(final BodyData root) {
        // The owner is fixed for the life of this state.
        this.owner = root;
        // loopCount increases each time pathIndex wraps back to 0. pathTime is in seconds and is
        // compared directly with item durations.
        this.loopCount = 0;
        this.pathIndex = 0;
        this.pathTime = 0;
        this.path = null;
    }

}
