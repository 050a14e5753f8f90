/*
 * Scene element with a name, empty by default, and an ordered list of layers that starts empty.
 */
package com.bratevia.game.level.model;

import com.bratevia.game.level.model.detail.Layer;

import java.util.ArrayList;

/**
 * layer data for game
 *
 */
public final class LayerData extends SceneElement {

	public String name = "";
	public ArrayList<Layer> layers = new ArrayList<Layer>();
}
