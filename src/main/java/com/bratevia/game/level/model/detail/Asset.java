/*
 * Name and asset path pair that DisplayInfo.readAssets builds for a scene's sounds and musics.
 */
package com.bratevia.game.level.model.detail;

/**
 * 资源信息：名称和资源路径
 *
 */
public final class Asset  {

	public String name = "";
	public String path = "";
}
