package com.bratevia.game.cache;

import com.bratevia.game.level.model.Group;

/**
 * 活动缓存条目.
 * <p>
 * 这是一个内部使用的类，不需要外部访问.
 * </p>
 */
public final class CacheEntry {
    
    /**
     * 配置部件名.
     */
    public String configName;
    
    /**
     * 实体key.
     * <p>
     * 同步于实体.
     * </p>
     * 
     * @see com.bratevia.game.physics.BodyData
     */
    public String key;
    
    /**
     * 动画循环次数.
     * <p>
     * 当循环次数达到一定数量时，移除此条目.
     * </p>
     */
    public int loopCount = 0;
    
    /**
     * 帧序号.
     */
    public int frameIndex = 0;
    
    /**
     * 帧持续时间.
     */
    public float frameTime = 0;
    
    /**
     * 动画组配置引用.
     */
    public Group config = null;

    /**
     * Package-private so that only classes in this package, such as AnimationCache, can create
     * entries.
     */
    CacheEntry() {}
}
