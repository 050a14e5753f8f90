/*
 * Keeps animation playback state for each entity key. addEntry starts an entry at frame 0 for a
 * group found in DisplayInfo, update advances frames from elapsed time, and apply writes the
 * current frame's region into matching BodyState items. update must run between apply calls for
 * frames to move. An entry whose group finishes its loop count is dropped, after which apply
 * leaves that body's texture unchanged.
 */
package com.bratevia.game.cache;

import com.bratevia.game.engine.provider.Filter;
import com.bratevia.game.engine.resource.level.DisplayInfo;
import com.bratevia.game.engine.body.BodyState;
import com.bratevia.game.error.GameException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 动画缓存.
 */
public final class AnimationCache implements Filter {

    /**
     * 缓存哈希表.
     * <p>
     * 只对缓存动画更新或者移除，未缓存则不操作.
     * </p>
     */
    private HashMap<String, CacheEntry> entries = null;

    /** 暂停标记. */
    private boolean paused;

    /** 初始化缓存表. */
    public AnimationCache() {
        this.entries = new HashMap<String, CacheEntry>();
        this.paused = false;
    }

    /**
     * 向缓存表插入条目.
     * <p>
     * 更新显示信息时，将缓存条目加入到缓存列表中.
     * </p>
     * 
     * @param key 实体key
     * @param config 配置名字
     * @return 配置存在并已加入时为true
     * @throws GameException 
     */
    public final boolean addEntry(final String key, String config) throws GameException {
        boolean ret = false;
        // The group is looked up by config name. An unknown name adds nothing and returns false,
        // while a known name under an existing key replaces that entry and restarts it from frame
        // 0.
        if (DisplayInfo.getInstance().getAnimationGroups().get(config) != null) {
            CacheEntry entry = new CacheEntry();
            entry.configName = config;
            entry.key = key;
            entry.frameIndex = 0;
            entry.frameTime = 0;
            entry.loopCount = 0;
            entry.config = DisplayInfo.getInstance().getAnimationGroups().get(config);

            entries.put(key, entry);

            ret = true;
        }

        return ret;
    }

    /**
     * 读取缓存条目.
     * 
     * @param key 实体key
     * @return 缓存条目
     */
    public final CacheEntry getEntry(final String key) {
        // Returns null for keys never added and for entries already removed after finishing their
        // loops.
        return entries.get(key) != null ? entries.get(key) : null;
    }

    /** 清空缓存列表. */
    public final void clear() {
        entries.clear();
    }

    /**
     * 更新动画.
     * 
     * @param step 时间步
     */
    public final void update(float step) {
        if (!paused && step > 0) {
            for(Iterator<Map.Entry<String, CacheEntry>> it = entries.entrySet().iterator();it.hasNext();) {
                CacheEntry e = it.next().getValue();
                e.frameTime += step;

                if (e.config != null) {
                    // step is in seconds and durations in milliseconds: at 60 fps (step about
                    // 0.0167) a 100 ms frame advances on the sixth update, when 1000 × 0.1002 ≥
                    // 100.
                    if (1000 * e.frameTime >= e.config.children
                            .get(e.frameIndex).duration) {
                        if (e.frameIndex < e.config.children.size() - 1) {
                            e.frameIndex++;
                        } else if (e.config.loops != 0) {
                            e.loopCount++;
                            e.frameIndex = 0;

                            if (e.loopCount >= e.config.loops) {
                                // Removal goes through the iterator so the map can shrink during
                                // the loop. The entry is dropped once loopCount reaches
                                // config.loops.
                                it.remove();
                            }
                        } else {
                            // e.config.loops=0 means infinite loop
                            e.frameIndex = 0;
                        }
                        // Time is reset to zero rather than carrying the overshoot into the next
                        // frame.
                        e.frameTime = 0;
                    }
                }
            }
        }
    }

    /**
     * 缓存应用.
     * <p>
     * 对缓存列表条目循环命中，更新输入体状态.
     * </p>
     * 
     * @param toModify 待更新列表
     */
    @Override
    public final void apply(ArrayList<BodyState> toModify) {
        for (BodyState i : toModify) {
            // Bodies are matched by name against entry keys; bodies without an entry keep the
            // texture they already have.
            if (entries.get(i.name) != null) {
                i.texture = entries.get(i.name).config.children
                        .get(entries.get(i.name).frameIndex).region;
            }
        }
    }

}
