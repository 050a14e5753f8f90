package com.bratevia.jetflyplus2.sprite;

import com.bratevia.game.core.data.BodyState;
import com.bratevia.game.core.world.provider.BodyProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class SpriteRegistry extends BodyProvider
{
	private ArrayList<BodyState> results = null;
	private LinkedHashMap<String, BodyState> entries = null;

	public SpriteRegistry() {		
		results = new ArrayList<BodyState>();
		entries = new LinkedHashMap<String, BodyState>();
	}
	
	@Override
	public final ArrayList<BodyState> query(float top, float left, float bottom, float right) {
		results.clear();
		results.addAll(entries.values());
		return results;
	}

	public final void clear() { 
		results.clear();
		entries.clear();
	}	

	/**
	 * An existing id keeps its stored object, and only image, width, layer and position are copied
	 * into it. Other fields of the new state are dropped.
	 */
	public final void register(BodyState state) {
		if (entries.get(state.id) != null) {
			entries.get(state.id).imageName = state.imageName;
			entries.get(state.id).width = state.width;
			entries.get(state.id).layer = state.layer;
			entries.get(state.id).x = state.x;
			entries.get(state.id).y = state.y;
		} else {
			entries.put(state.id, state);
		}
	}
	
	public final void remove(String id) {
		entries.remove(id);
	}	
	
	/**
	 * An unknown id is ignored. An axis at or above 100000 stays put; for example, x = 100000 with
	 * dx = 5 stays 100000.
	 */
	public final void translate(String id, float dx, float dy) {
		if (entries.get(id) != null) {
			if (entries.get(id).x >= 100000.0f)
				dx = 0.0f;
			if (entries.get(id).y >= 100000.0f)
				dy = 0.0f;	
			
			entries.get(id).x += dx;
			entries.get(id).y += dy;
		}
	}	
	
	/**
	 * Replaces any entry with the same id, using a fixed width of 854 and x of 360.
	 */
	public final void add(String id, String image, int layer, float y) {
		BodyState state = new BodyState();
		state.imageName = image;
		state.id = id;
		state.width = 854.0f;
		state.layer = layer;
		state.x = 360.0f;
		state.y = y;
		
		entries.put(id, state);
	}
}
