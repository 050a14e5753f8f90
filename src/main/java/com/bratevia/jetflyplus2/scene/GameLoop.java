/*
 * Adapts GameScreen to the Screen callbacks for gameplay. Touch callbacks queue TouchEvents in a
 * synchronized FIFO list, and each onCreate frame takes at most one queued event and passes it, or
 * null, to updateFrame. Pause, resume and dispose are forwarded to GameScreen, and a back press
 * returns its getBackToMenu.
 */
package com.bratevia.jetflyplus2.scene;

import android.util.Log;

import com.bratevia.game.application.GameApplication;
import com.bratevia.game.error.GameException;
import com.bratevia.game.input.Screen;
import com.bratevia.game.math.SensorData;
import com.bratevia.game.math.TouchEvent;
import com.bratevia.jetflyplus2.gameplay.GameScreen;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class GameLoop implements Screen
{
	// game Screen
	GameScreen game = null;
	List<TouchEvent> events = null;
	// sensor data.. accelerometer
	SensorData accelerometer = null;
	
	public GameLoop (GameApplication app) throws GameException {
		Log.d("GameLoop", "new GameLoop");
		// Synchronized so that adds from the touch callbacks and the remove in onCreate are each
		// atomic.
		events = Collections.synchronizedList(new LinkedList<TouchEvent>());
		// true here, where the menu's MenuEngine builds its GameScreen with false.
		game = new GameScreen (app, true);
	}
	
	
	@Override
	public void onCreate() {
		TouchEvent event = null;
		// Takes the oldest event, so a burst of N touches is handed over across N frames.
		if ( events.size() > 0 ) event = events.remove(0);
		game.updateFrame(event);
	}

	@Override
	public boolean onTouchDown(int x, int y) {
		// Each touch gets its own object, so queued events never overwrite one another.
		TouchEvent evt = new TouchEvent();
		evt.down = true;
		evt.move = false;
		evt.up = false;
		evt.x = x;
		evt.y = y;
		events.add(evt);
		return true;
	}

	@Override
	public boolean onTouchMove(int x, int y) {
		TouchEvent evt = new TouchEvent();
		evt.down = false;
		evt.move = true;
		evt.up = false;
		evt.x = x;
		evt.y = y;
		events.add(evt);
		return true;
	}

	@Override
	public void onSensorChanged(float x, float y, float z) {
		accelerometer = new SensorData();
		accelerometer.tiltX = x;
		accelerometer.tiltY = y;
		accelerometer.tiltZ = z;
	}
	
	@Override
	public void onDispose() {
		game.dispose();
		Log.d("GameLoop", "dispose");
	}


	@Override
	public void onPause() {
		game.pause();
	}

	@Override
	public void onResume() {
		game.resume();
	}


	@Override
	public boolean onBackPressed() {
		return game.getBackToMenu();
	}
}
