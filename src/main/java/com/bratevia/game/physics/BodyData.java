package com.bratevia.game.physics;

import com.bratevia.game.level.model.ObjectConfig;

/**
 * Box2d User data.
 * <p>
 * 在创建物体时实例化，可标记的功能，除了标记，还有内部记录用到的一些状态数据.
 * </p>
 * 
 * @see PhysicsEngine#createBody
 * @see PhysicsEngine#createAnimatedBody
 */
public final class BodyData {
    
    /**
     * entity key.
     * <p>
     * 在实体创建时，就创建了他的key，通过key关联了实体运动、动画、碰撞工作的逻辑.
     * </p>
     */
    public String key = "";

    /**
     * collided entity key.
     * <p>
     * 当前实体碰撞到实体的key，与{@link #key}匹配.
     * </p>
     */
    public String collidedWith = "";
    
    /**
     * spawn time.
     * <p>
     * 实体创建时刻(ms)，计时监听据此判断是否超时.
     * </p>
     * 
     */
    public long spawnTime = 0;
    
    /**
     * contacted.
     * <p>
     * 当此值true时，表示实体已发生碰撞，尚未派发给碰撞监听.
     * </p>
     */
    public boolean contacted = false;

    /** entity body motion data. */
    public MotionState motion = new MotionState(this);
    
    /** entity base config content. */
    public ObjectConfig config = null;
}
