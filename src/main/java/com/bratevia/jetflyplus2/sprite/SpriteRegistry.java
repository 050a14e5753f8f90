/*
 * Keeps drawable states by id in insertion order and serves them as a region query that ignores
 * its bounds. query refills one reused list with every entry. Callers therefore get the same list
 * object each time, and its contents change on the next query or clear.
 */
package com.bratevia.jetflyplus2.sprite;

import com.bratevia.game.engine.body.BodyState;
import com.bratevia.game.engine.provider.RegionQuery;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class SpriteRegistry implements RegionQuery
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
	 * An existing id keeps its stored object, and only image, width, height and position are copied
	 * into it. Other fields of the new state are dropped.
	 */
	public final void register(BodyState state) {
		if (entries.get(state.name) != null) {
			entries.get(state.name).texture = state.texture;
			entries.get(state.name).width = state.width;
			entries.get(state.name).height = state.height;
			entries.get(state.name).x = state.x;
			entries.get(state.name).y = state.y;
		} else {
			entries.put(state.name, state);
		}
	}
	
	public final void remove(String id) {
		entries.remove(id);
	}	
	
	public final void translate(String id, float dx, float dy) {
		if (entries.get(id) != null) {
			// A coordinate at or above 100000 is held on that axis: x = 100000 with dx = 5 stays
			// put, while y = 20 with dy = 3 becomes 23.
			if (entries.get(id).x >= 100000.0f)
				dx = 0.0f;
			if (entries.get(id).y >= 100000.0f)
				dy = 0.0f;	
			
			entries.get(id).x += dx;
			entries.get(id).y += dy;
		}
	}	
	
	/**
	 * Adds a strip 854 wide at x 360. Unlike register, it replaces any state already stored under
	 * id.
	 */
	public final void add(String id, String image, int height, float y) {
		BodyState state = new BodyState();
		state.texture = image;
		state.name = id;
		state.width = 854.0f;
		state.height = height;
		state.x = 360.0f;
		state.y = y;
		
		entries.put(id, state);
	}
}
