/*
 * Shows a splash and loads all game resources, with onCreate called once per frame in phases.
 * While firstFrame is true, a black overlay fades off a line of text, holds two seconds, fades
 * back to black, and then the loading background is drawn. The next call loads every scene's
 * images, text styles, sounds and music, sends token messages and seeds the saved files. Later
 * calls fade the background out to black and then set finished, which onBackPressed reports.
 * Drawing uses a 720x480 design space scaled to the screen.
 */
package com.bratevia.jetflyplus2.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.bratevia.game.engine.render.resource.BitmapCache;
import com.bratevia.game.engine.resource.level.DisplayInfo;
import com.bratevia.game.level.model.SceneData;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.audio.SoundEngine;
import com.bratevia.game.error.GameException;
import com.bratevia.game.input.Screen;
import com.bratevia.jetflyplus2.JetFlyStart;
import com.bratevia.jetflyplus2.scene2.GameScene;
import com.bratevia.jetflyplus2.scene2.SceneConstants;

import java.io.IOException;
import java.io.InputStream;

public final class LoadingScreen implements Screen
{	
	// flags
	private boolean loaded ;	
	private boolean loadBackground;
	private boolean introDone;
	
	// end flag
	private boolean finished = false;
	/**
	 * Stays true through the whole intro and the first background draw, not just one frame.
	 */
	private boolean firstFrame = true;
	
	// graphic stuff
	private int alpha;
	// background image (loading screen background)
	private Bitmap background;
	// screen res	
	private float screenWidth = 0;
	private float screenHeight = 0;
	private float designWidth = 0; 
	private float designHeight = 0;
	// scale patch
	private boolean pending = false;
	private float scale = 0;
	private float scaleY = 0;
	private float offsetX = 0;
	private float offsetY = 0;	
	// paints	
	private Paint textPaint = null;
	private Paint fillPaint = null;
	// our gameApplication
	private GameApplication application = null;
	
	public LoadingScreen(GameApplication app, int width, int height) {
		this.application = app;
		screenWidth = width;
		screenHeight = height;
		designWidth = 720;
		designHeight = 480;
		
		// black overlay used for fading
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.BLACK);
		
		// Starting at 255 means the first frames show a fully black overlay.
		alpha = 255;		
		// calculate scale
		if ( screenWidth / screenHeight == designWidth / designHeight ) {
			scale = screenWidth / designWidth;
			scaleY = scale;
			offsetX = 0;
			offsetY = 0;
			
		} else {
			scaleY = screenHeight / designHeight;
			offsetY = 0;							
			scale = scaleY;
			offsetX = (screenWidth - designWidth * scaleY) / 2f;			
		}
		
		// loading text
		textPaint = new Paint();
		Typeface font = Typeface.createFromAsset(application.getAssets(), "font/Whimsy.ttf");
		// 32 pixels at the 720x480 design size, scaled with the screen.
		textPaint.setTextSize(32 * scale);
		textPaint.setTypeface(font);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
	}

	@Override
	public void onCreate() {
		if ( firstFrame  ) {
			// position constants
			float centerX = (offsetX +  360  * scale);
			float centerY = (offsetY + 240 * scaleY);			
			// The background is 854 design units wide, wider than the 720 design width. Example:
			// on 800x480, centerX = 40+360 = 400, so newX = 400-427 = -27 and newY = 0.
			float r_width = 854 * scale;
			float r_height = 480 * scaleY;
			float newX = centerX - r_width / 2;
			float newY = (screenHeight - centerY) - r_height / 2;			
			// An exception in this block is ignored and firstFrame stays true, so the same step
			// runs again on the next call.
			try {
				Canvas c = application.getEngine().getCanvas();								
				if ( !introDone ) {
					if ( alpha > 0 ) {
						// A step of 3 takes 85 frames to go from 255 to exactly 0.
						alpha -= 3;
					} else {
						alpha = 0;
					}
					fillPaint.setAlpha(alpha);
					c.drawText( "NORDGLOW PRESENTS", 
							(offsetX +  230 * scale), (offsetY + 255 * scaleY), textPaint);
					c.drawRect(0, 0, this.screenWidth, this.screenHeight, fillPaint);
					if ( alpha == 0 ) {
						// Blocks the calling thread for two seconds with the text fully shown
						// before the fade back to black.
						Thread.sleep(2000);
						introDone = true;
					}
				} else {
					// At 16 per frame, alpha passes 255 on the 16th frame and is clamped; that
					// same frame loads and draws the background.
					alpha += 16;
					if ( alpha > 255 ) {
						alpha = 255;
						loadBackground = true;
					}
					fillPaint.setAlpha(alpha);					
					c.drawText( "NORDGLOW PRESENTS", 
							(offsetX +  230 * scale), (offsetY + 255 * scaleY), textPaint);
					c.drawRect(0, 0, this.screenWidth, this.screenHeight, fillPaint);
				}
				if ( loadBackground ) {
					// loading background
					String imgName = "loading.jpg";
					// Picks an asset prefix by GameScene.screenHeight; any other height uses the
					// plain "loading.jpg".
					switch ( GameScene.screenHeight ) {
						case 600:
							imgName = "WS_" + imgName;
						break;
						case 240:
							imgName = "WQ_" + imgName;
						break;
						case 320:
							imgName = "H_" + imgName;
						break;
					}			
					InputStream backgroundStream = application.getAssets().open("data/background/" + imgName);
					this.background = BitmapFactory.decodeStream(backgroundStream);
					backgroundStream.close();
					
					// Any height difference triggers a rescale to the full target size; the width
					// is not checked when the heights match.
					if ( Math.abs(r_height - background.getHeight() ) > 0) {
						background = Bitmap.createScaledBitmap(background, 
								(int)r_width, (int)r_height, true);
					}
					c.drawBitmap(background, newX, newY,null);
					firstFrame = false;
				}
			} catch ( Exception x ) {
				
			}
		} else {
			// resources are loaded once, after the first frames
			if ( !loaded  ) {
				// Runs in a single call. If one of the three caught exceptions occurs, loaded
				// stays false and the whole load is retried on the next call. After loading,
				// message 3 then 2 go to the token handler, and the best-score file is seeded with
				// a 39-character value of four 9-digit groups joined by underscores.
				try {
					// any other data we should load here..
					DisplayInfo.getInstance().load();
					
					// after this, lets load images
					for ( final SceneData i : DisplayInfo.getInstance().getSceneMap().values() ) {
						// Each resource kind is loaded for every scene before the next kind
						// starts.
						BitmapCache.getInstance().loadImages(i.images);
					}
					
					// load text styles
					for ( final SceneData i : DisplayInfo.getInstance().getSceneMap().values() ) {
						BitmapCache.getInstance().loadStyles(i.textStyles);
					}
					
					// load scene sounds
					for ( final SceneData i : DisplayInfo.getInstance().getSceneMap().values() ) {
						SoundEngine.getInstance().loadSounds(i.sounds);
					}
					
					// load background musics
					for ( final SceneData i : DisplayInfo.getInstance().getSceneMap().values() ) {
						SoundEngine.getInstance().loadMusic(i.musics);
					}
				
					((JetFlyStart)application).tokenHandler.sendEmptyMessage(3);
					((JetFlyStart)application).tokenHandler.sendEmptyMessage(2);
					
					// First Run stuff.. (Load personel best)
					if ( GameScene.readFile(this.application, "PersonelHD", 39) == null ) {
						// if first run makes a new Personel Best
						GameScene.writeFile(application, "PersonelHD", "000000000_000000000_000000000_000000000");
					} 
					// Settings holds three digits in the order GAME_MODE, DETAIL, FPS_DISPLAY, the
					// same order MenuEngine writes. When the file is missing, "201" is written,
					// but the constants keep their current values for this run.
					String t = GameScene.readFile(this.application, "Settings", 3);
					if ( t == null ) {
						GameScene.writeFile(application, "Settings", "201");
					} else {
						// Example: "201" gives GAME_MODE 2, DETAIL 0 and FPS_DISPLAY 1;
						// substring(2) takes the rest of the string.
						SceneConstants.GAME_MODE = Integer.parseInt(t.substring(0,1));						
						SceneConstants.DETAIL = Integer.parseInt(t.substring(1,2));						
						SceneConstants.FPS_DISPLAY = Integer.parseInt(t.substring(2));						
					}
					
					// force gc and wait briefly
					System.gc();					
					Thread.sleep(100);
					// The overlay restarts transparent, so the background shows fully before
					// fading out.
					alpha = 0;
					loaded = true;
				} catch (GameException x) {
					Log.d(x.details, x.message);
				} catch (IOException x) {
					x.printStackTrace();
				} catch (InterruptedException x) {
					x.printStackTrace();
				}
			}
		}
		// Also runs in the same call that finished loading, so the first fade-out frame draws
		// alpha 12.
		if ( loaded ) {
			// position constants			
			float centerX = (offsetX +  360  * scale);
			float centerY = (offsetY + 240 * scaleY);			
			float r_width = 854 * scale;
			float r_height = 480 * scaleY;
			float newX = centerX - r_width / 2;
			float newY = (screenHeight - centerY) - r_height / 2;	
			// At 12 per frame, alpha reaches 252 after 21 frames and is clamped to 255 on the
			// 22nd.
			alpha += 12;
			if ( alpha > 255 ) {
				alpha = 255;
			}
			fillPaint.setAlpha(alpha);			
			Canvas c = application.getEngine().getCanvas();
			c.drawBitmap(this.background, newX, newY,null);
			c.drawRect(0, 0, this.screenWidth, this.screenHeight, fillPaint);
			if ( alpha == 255 ) {
				// cleanup code
				background.recycle();
				System.gc();
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
				finished = true;
			}
		}	
	}

	@Override
	public void onSensorChanged(float x, float y, float z) {
		// do nothing
	}

	@Override
	public boolean onTouchDown(int x, int y) {
		// touches are ignored while loading
		return true;
	}

	@Override
	public boolean onTouchMove(int x, int y) {		
		return true;
	}

	@Override
	public void onDispose() {
		Log.d("GameLoad", "dispose");		
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean onBackPressed() {
		// False until the final fade to black has finished.
		return finished;
	}
}
