package com.bratevia.game.level.model;

/**
 * 场景数据元素基类
 *
 */
public abstract class SceneElement {
}
