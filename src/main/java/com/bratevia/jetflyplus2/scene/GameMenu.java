/*
 * Wraps MenuEngine as a Screen. One reusable TouchEvent is overwritten by each touch callback and
 * flagged as pending, so only the latest touch since the previous frame reaches update; onCreate
 * delivers it once, then null. Pause and resume stop and restart the menu music, dispose calls
 * leaveMenu, and onBackPressed reports isFinished.
 */
package com.bratevia.jetflyplus2.scene;

import android.util.Log;

import com.bratevia.game.application.GameApplication;
import com.bratevia.game.audio.SoundEngine;
import com.bratevia.game.error.GameException;
import com.bratevia.game.input.Screen;
import com.bratevia.game.math.TouchEvent;
import com.bratevia.jetflyplus2.menu.MenuEngine;

public final class GameMenu implements Screen
{
	// main menu engine
	MenuEngine menu = null;
	// touch event
	TouchEvent pendingEvent;
	boolean hasPending;
	
	
	public GameMenu (GameApplication app) throws GameException {
		Log.d("GameMenu", "new GameMenu");
		pendingEvent = new TouchEvent();
		hasPending = false;
		menu = new MenuEngine(app);
		// Required before the first onCreate, since update reads the button fields.
		menu.initButtons();
	}
	
	@Override
	public void onCreate() {
		if ( hasPending ) {
			// Cleared before update so the same touch is delivered on only one frame.
			hasPending = false;
			menu.update(pendingEvent);
		} else {
			menu.update(null);
		}
	}

	@Override
	public boolean onTouchDown(int x, int y) {
		pendingEvent.down = true;
		pendingEvent.move = false;
		pendingEvent.up = false;
		pendingEvent.x = x;
		pendingEvent.y = y;
		hasPending = true;
		return true;
	}

	@Override
	public boolean onTouchMove(int x, int y) {
		// MenuEngine acts only on down, so a move arriving before the next frame replaces a
		// pending down with an event the menu ignores.
		pendingEvent.move = true;
		pendingEvent.down = false;
		pendingEvent.up = false;
		pendingEvent.x = x;
		pendingEvent.y = y;
		hasPending = true;
		return true;
	}

	@Override
	public void onSensorChanged(float x, float y, float z) {
		// do nothing, not used at all
	}

	
	@Override
	public void onDispose() {
		Log.d("GameMenu", "dispose");
		menu.leaveMenu();
	}



	public String getSelectedId() {
		return menu.getSelectedId();
	}


	@Override
	public void onPause() {
		try {
			SoundEngine.getInstance().pauseMusic();
		} catch (GameException e) {
		}
	}


	@Override
	public void onResume() {
		try {
			// Restarts "music_bg1", the track initButtons starts.
			SoundEngine.getInstance().playMusic("music_bg1");
		} catch (GameException e) {
		}
	}


	@Override
	public boolean onBackPressed() {		
		return menu.isFinished();
	}
}
