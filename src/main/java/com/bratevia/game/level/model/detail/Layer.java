package com.bratevia.game.level.model.detail;

/**
 * 图层
 *
 */
public final class Layer {
}
