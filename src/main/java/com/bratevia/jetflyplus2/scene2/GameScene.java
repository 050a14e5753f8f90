/*
 * Drives the screen flow and forwards platform events to the current screen. onResume measures the
 * display, loads the configuration and starts the drawing, bitmap and sound engines. draw then
 * runs the current screen each frame and, when that screen reports it is done, moves on in the
 * order loading screen, menu, game loop and back to menu. Touch positions are mapped into logical
 * coordinates before being passed on, and onPause and destroy stop and release the shared engines.
 */
package com.bratevia.jetflyplus2.scene2;

import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.provider.TouchListener;
import com.bratevia.game.engine.provider.Tracker;
import com.bratevia.game.engine.render.resource.BitmapCache;
import com.bratevia.game.engine.resource.level.DisplayInfo;
import com.bratevia.game.engine.render.platform.canvas.DrawEngine;
import com.bratevia.game.audio.SoundEngine;
import com.bratevia.game.error.GameException;
import com.bratevia.game.input.Screen;
import com.bratevia.game.surface.RenderCallback;
import com.bratevia.game.util.VectorUtils;
import com.bratevia.jetflyplus2.JetFlyStart;
import com.bratevia.jetflyplus2.scene.GameLoop;
import com.bratevia.jetflyplus2.scene.GameMenu;
import com.bratevia.jetflyplus2.scene.LoadingScreen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public final class GameScene implements Tracker, TouchListener, RenderCallback
{
	/**
	 * Landscape size in pixels, set in onResume: the larger side is always stored as the width.
	 * draw and the touch mapping read it.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	private static float density;	
	
	private Screen currentScene = null;	
	
	private GameApplication app = null;
	/**
	 * Set by destroy so that a later onPause leaves the released engines alone.
	 */
	private boolean destroyed = false;
	
	private int startMode;
	
	public GameScene(GameApplication app) {
		this.app = app;
	}
	
	/**
	 * Reads at most count characters in a single read from the app's private file. Returns null if
	 * the file is absent or reading fails, with the error printed.
	 */
	public static String readFile(GameApplication activity, String file, int count) {
		FileInputStream fin = null;
		InputStreamReader reader = null;
		String result = null;

		char[] buffer = new char[count];
		File f = activity.getFileStreamPath(file);
		
		if (f.exists()) {
			try {
				fin = activity.openFileInput(file);
				reader = new InputStreamReader(fin);
				// Only the characters read are kept; an empty file reads -1 and gives null.
				result = new String(buffer, 0, reader.read(buffer));
	
				Log.d("ReadSettings",file + ":" + result);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					reader.close();
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
	
	/**
	 * Creates the private file if needed and overwrites its contents with buffer. Failures are
	 * printed, not thrown, so callers cannot tell whether the write happened.
	 */
	public static void  writeFile (GameApplication activity, String file, String buffer) {
	
		FileOutputStream fOut = null;
		OutputStreamWriter writer = null;
		
		try {
			File f = activity.getFileStreamPath(file);
			if (!f.exists())
				f.createNewFile();
			
			fOut = activity.openFileOutput(file, activity.MODE_PRIVATE);
			writer =  new OutputStreamWriter(fOut);
			writer.write(buffer);
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				writer.close();
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}	
	
	@Override
	public void onResume() {
		Log.d("GamingScenes", "surfaceCreated");
		
		DisplayMetrics metrics = new DisplayMetrics();
		app.getWindowManager().getDefaultDisplay().getMetrics(metrics);			
		
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;
		
		// Swaps to landscape order: portrait metrics of 480 x 800 become width 800 and height 480.
		if (screenWidth < screenHeight) {
			int t = screenWidth;
			screenWidth = screenHeight;
			screenHeight = t;
		}
		Log.d("ttttttttttttttt", screenWidth +"           "+screenHeight);
		//configure static engines for rendering sprites, caching bitmaps and playing sounds
		try {
			// load game configurations
			DisplayInfo.load(app, "scripts/configs", "config1");
											
			// initialize rendering engine
			DrawEngine.init(app, 
							DisplayInfo.getInstance().getConfig().logicalWidth, 
							DisplayInfo.getInstance().getConfig().logicalHeight,							
							screenWidth, screenHeight);
			boolean resPrefix = DisplayInfo.getInstance().getConfig().resPrefix;
			if (resPrefix)
				DrawEngine.getInstance().enableResPrefix();
			
			// initialize cache engine for bitmaps
			BitmapCache.init(app);
			
			// initialize sound engine
			SoundEngine.init(app);
		} catch (GameException ge) {
			// Setup errors are only printed, and the resume step below still runs.
			ge.printStackTrace();
		}				
		
		//resume engines and reload current scene images if necessary
		try {
			DisplayInfo.getInstance();  // check for null configuration
			DrawEngine.getInstance().resume();
			BitmapCache.getInstance().resume();
			
			// Only the menu and the game loop get their sound reset on resume; the loading screen
			// does not.
			if (currentScene != null) {
				if (currentScene instanceof GameMenu || currentScene instanceof GameLoop) {
					SoundEngine.getInstance().reset();
				}
			}
		} catch (GameException ge) {
			Log.e(ge.details, ge.message);
			// If any engine lookup or resume throws, the current screen's onResume is skipped.
			return;
		}
				
		if (currentScene != null)
			currentScene.onResume();
	}

	@Override
	public void track(float x, float y, float z) {
		if (currentScene != null)
			currentScene.onSensorChanged(x, y, z);
	}

	@Override
	public void draw(Canvas canvas) {
				
		this.app.getEngine().setCanvas(canvas);
		
		// The first frame creates the loading screen, sized from the static screen size, with exit
		// disabled.
		if (currentScene == null) {
			currentScene = new LoadingScreen(app, screenWidth, screenHeight); 
			app.exitEnabled = false;
		} 					
		
		// onCreate runs on every frame, not just once, so each screen must allow repeated calls.
		currentScene.onCreate();
		
		// A true result means the screen is finished: it is disposed, then replaced according to
		// its type.
		if (currentScene.onBackPressed()) {	
			currentScene.onDispose();
			try {						
				if (currentScene instanceof LoadingScreen) {
					((JetFlyStart)app).tokenHandler.sendEmptyMessage(4);
					// Leaving the loading screen posts message 4 so the token counter shows with
					// the menu, and exit is allowed from here on.
					currentScene = new GameMenu(app);
					app.exitEnabled = true;
				}			
				else if (currentScene instanceof GameMenu) {
					String id = ((GameMenu)currentScene).getSelectedId();
					// With no selection the frame ends early without changing screen or running
					// System.gc. Ids other than "start" also leave the menu in place.
					if (id.equals("")) {
						return;
					} else if (id.equals("start")) {
						startMode = 1;
						// The background and menu bitmaps are loaded before each switch between
						// the menu and the game loop.
						BitmapCache.getInstance().load("background");
						BitmapCache.getInstance().load("menu");
						currentScene = new GameLoop(app);
						app.exitEnabled = false;
					}				
				}
				else if (currentScene instanceof GameLoop) {
					BitmapCache.getInstance().load("background");
					BitmapCache.getInstance().load("menu");
					currentScene = new GameMenu(app);
					app.exitEnabled = true;								
				}	
				System.gc();
			} catch (GameException ge) {
				ge.printStackTrace();
			}
		}
	}

	@Override
	public boolean touchDown(int x, int y) {
		boolean result = false;
		if (currentScene != null) {
			// The screen works in logical units: the mapped point has the draw engine's offset
			// removed and is divided by its scale. For v = (500, 300), offset (40, 0) and scale
			// 1.5, the screen gets (306, 200); with scale 1 only the offset is taken away.
			Vector2 v = VectorUtils.toVector(x, y, screenHeight);
			try {
				if (DrawEngine.getInstance().getScaleX() != 1.0f) {
					currentScene.onTouchDown((int)((v.x - DrawEngine.getInstance().getOffsetX()) / DrawEngine.getInstance().getScaleX()), 
								 (int)((v.y - DrawEngine.getInstance().getOffsetY()) / DrawEngine.getInstance().getScaleY()));
				}
				else
					currentScene.onTouchDown((int)((v.x - DrawEngine.getInstance().getOffsetX()) ), 
								 (int)((v.y - DrawEngine.getInstance().getOffsetY()) ));
				
				result = true;
			} catch (GameException ge) {
				// An engine error still counts as handled; only a missing screen returns false.
				result = true;
			}
		}
		
		return result;
	}

	@Override
	public boolean touchUp(int x, int y) {
		boolean result = false;
		if (currentScene != null) {
			Vector2 v = VectorUtils.toVector(x, y, screenHeight);
			try {
				// touch ups are not forwarded to the current screen
				if (DrawEngine.getInstance().getScaleX() != 1.0f) {
					DrawEngine.getInstance().getOffsetX();
					DrawEngine.getInstance().getScaleX();
					DrawEngine.getInstance().getOffsetY();
					DrawEngine.getInstance().getScaleY();
				}
				else {
					DrawEngine.getInstance().getOffsetX();
					DrawEngine.getInstance().getOffsetY();
				}
				
				result = true;
			} catch (GameException ge) {
				result = true;
			}
		}
		
		return result;
	}

	@Override
	public boolean touchMove(int x, int y) {
		boolean result = false;
		if (currentScene != null) {
			Vector2 v = VectorUtils.toVector(x, y, screenHeight);
			try {
				if (DrawEngine.getInstance().getScaleX() != 1.0f) {
					currentScene.onTouchMove((int)((v.x - DrawEngine.getInstance().getOffsetX()) / DrawEngine.getInstance().getScaleX()), 
								 (int)((v.y - DrawEngine.getInstance().getOffsetY()) / DrawEngine.getInstance().getScaleY()));
				}
				else
					currentScene.onTouchMove((int)(v.x - DrawEngine.getInstance().getOffsetX()), 
								 (int)(v.y - DrawEngine.getInstance().getOffsetY()));
				
				result = true;
			} catch (GameException ge) {
				result = true;
			}
		}
		
		return result;
	}

	
	@Override
	public void onResize() {
		Log.d("GamingScenes", "surfaceChanged");
	}

	@Override
	public void onPause() {
		try {
			if (!destroyed) { // don't try to call any methods on the engines if surface has been already destroyed
				DisplayInfo.getInstance();  // check for null configuration
				DrawEngine.getInstance().pause();
				BitmapCache.getInstance().pause();
				SoundEngine.getInstance().stopAll();
				BitmapCache.getInstance().load("background");	
				
				if (currentScene != null)
					currentScene.onPause();
				
				System.gc();
			}
		} catch (GameException ge) {
			Log.e(ge.details, ge.message);
		}
	}

	/**
	 * Sets the destroyed flag first, then releases the configuration and the three engines and
	 * posts message 5 to hide the token counter. An exception from any release skips the steps
	 * after it.
	 */
	public void destroy() {
		Log.d("GamingScenes", "destroy");
		try {
			destroyed = true;
			
			DisplayInfo.getInstance().release();
			DrawEngine.getInstance().release();
			BitmapCache.getInstance().release();
			SoundEngine.getInstance().release();
			 ((JetFlyStart)app).tokenHandler.sendEmptyMessage(5);
		} catch (GameException ge) {
			Log.e(ge.details, ge.message);
		}
	}
}
