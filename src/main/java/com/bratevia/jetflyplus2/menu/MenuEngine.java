/*
 * Runs the main menu as a state machine that is advanced once per frame by update, which gets the
 * latest touch or null. The constructor registers four layers with the DrawEngine singleton.
 * initButtons lays out the title and four buttons and starts the menu music. Each update scrolls
 * the background through the GameScreen, then runs one branch: the title intro (wait for a touch,
 * slide the title left, fade the buttons in), the start sequence, the two-page help overlay, the
 * settings popup, or the idle menu where taps are hit-tested. Flags set in one frame pick the
 * branch of the next, and isFinished and getSelectedId expose the outcome.
 */
package com.bratevia.jetflyplus2.menu;

import android.content.Intent;
import android.util.Log;

import com.bratevia.game.engine.layer.text.TextLayer;
import com.bratevia.game.engine.layer.button.ButtonLayer;
import com.bratevia.game.engine.body.BodySnapshot;
import com.bratevia.game.engine.body.BodyState;
import com.bratevia.game.engine.render.platform.canvas.DrawEngine;
import com.bratevia.game.engine.render.resource.BitmapCache;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.audio.SoundEngine;
import com.bratevia.game.error.GameException;
import com.bratevia.game.math.TouchEvent;
import com.bratevia.jetflyplus2.JetFlyStart;
import com.bratevia.jetflyplus2.sprite.SpriteRegistry;
import com.bratevia.jetflyplus2.scene2.GameScene;
import com.bratevia.jetflyplus2.scene2.SceneConstants;
import com.bratevia.jetflyplus2.gameplay.GameScreen;
import com.evsavio.android.EvsaVio;
import com.scoreloop.android.coreui.HighscoresActivity;
import com.scoreloop.android.coreui.ProfileActivity;

public final class MenuEngine
{	
	// button list
	private ButtonLayer renderList = null;
	// pop up renderer
	private ButtonLayer popupList = null;
	// tutorial overlay
	private SpriteRegistry teachOverlay = null;
	// text layer
	private TextLayer infoText = null;
	// set once the menu is finished
	private boolean finished = false;
	// this activity application stuffs
	protected GameApplication application = null;
	// button objects
	private BodyState titleButton = null;			// title button
	private BodyState startButton = null;			// start button
	private BodyState highscoreButton = null;		// highscore button
	private BodyState optionButton = null;			// option button
	private BodyState helpButton = null;			// help button
	// game engine
	private GameScreen game = null;
	// selected Id
	private String selectedId;
	
	// animation stuffs
	private boolean startPressed;
	/**
	 * Becomes true one frame after the buttons reach full alpha; nothing resets it, so the intro
	 * runs once per MenuEngine.
	 */
	private boolean titleDone;
	/**
	 * Set by any tap on start and cleared only when takeTurn failed, so after a successful turn
	 * the start branch runs every frame.
	 */
	private boolean gameStarting;
	/**
	 * While true, taps go to the settings hit boxes instead of the button hit test; cleared by the
	 * close box.
	 */
	private boolean settingsOpen;
	/**
	 * While true, the tutorial pages run; cleared once the final fade-out ends on step 3.
	 */
	private boolean helpOpen;
	private float slideStep;
	/**
	 * Title slide speed in pixels per frame; it drops by one before each move, so the slide slows
	 * down.
	 */
	private float slideVelocity;
	/**
	 * fadeStep grows by 2 each frame of the button fade and is added to all four button alphas.
	 */
	private float fadeStep,fadeStepB,fadeStepC,fadeStepD;	
		
	// teach step
	private int teachStep;
	
	// EvsaVio turn result
	private boolean turnTaken;
	
	/**
	 * The GameScreen here is built with false and is used only for scrollAll. selectedId starts
	 * empty and teachStep at 1, so help opens on the first page.
	 */
	public MenuEngine (GameApplication app) throws GameException {		
		this.application = app;		
		renderList = new ButtonLayer();
		popupList = new ButtonLayer();
		infoText = new TextLayer();
		teachOverlay = new SpriteRegistry();
		game = new GameScreen(app, false);
		DrawEngine.getInstance().addQuery(renderList);
		DrawEngine.getInstance().addQuery(popupList);
		DrawEngine.getInstance().addQuery(infoText);
		DrawEngine.getInstance().addQuery(teachOverlay);
		selectedId = "";
		teachStep = 1;
		turnTaken = false;
	}
	
	/**
	 * Must run after the constructor and before the first update, because update dereferences
	 * every button field. Only the four buttons get alpha 0, so the title is the only thing
	 * visible at first.
	 */
	public void initButtons () throws GameException  {
		// create title
		titleButton = new BodyState();

		titleButton.texture = "title";
		titleButton.name = "title";
		titleButton.width = 186;
		titleButton.height = 55;
		titleButton.x = 360;
		titleButton.y = 245;
		
		// create other buttons, we **should** hide
		// them until title sliding done
		startButton = new BodyState();
		highscoreButton = new BodyState();
		optionButton = new BodyState();
		helpButton = new BodyState();
		
		startButton.texture = "start";
		startButton.name = "start";
		startButton.width = 166;
		startButton.height = 52;
		startButton.x = 400;
		startButton.y = 355;
		startButton.alpha = 0;
		
		highscoreButton.texture = "highscore";
		highscoreButton.name = "highscore";
		highscoreButton.width = 166;
		highscoreButton.height = 52;
		highscoreButton.x = 520;
		highscoreButton.y = 195;
		highscoreButton.alpha = 0;
		
		optionButton.texture = "option";
		optionButton.name = "option";
		optionButton.width = 166;
		optionButton.height = 52;		
		optionButton.x = 460;
		optionButton.y = 275;
		optionButton.alpha = 0;
		
		helpButton.texture = "help";
		helpButton.name = "help";
		helpButton.width = 166;
		helpButton.height = 52;
		helpButton.x = 580;
		helpButton.y = 115;
		helpButton.alpha = 0;
		
		// Example: slideVelocity is decremented before use, so the title at x=360 moves 27, 26,
		// 25, 24 to x=258, and the fifth step of 23 overshoots and is clamped to 250.
		slideVelocity = 28;
		slideStep = 2;
		
		// Example: fadeStep rises by 2 first, so the alphas go 12, 26, 42 … 242, 276, reaching 255
		// (clamped) on the twelfth fade frame.
		fadeStep = 10; fadeStepB = 10; fadeStepC = 10; fadeStepD = 10;
		
		// stop music
		SoundEngine.getInstance().pauseMusic();
		// play menu music
		SoundEngine.getInstance().playMusic("music_bg1");
		
	}
	/**
	 * event is null when no touch arrived since the last frame, and every branch checks for that
	 * before reading it. A GameException in any branch is logged and the rest of that frame is
	 * skipped.
	 */
	public void update (TouchEvent event) {
		try {			
			// scroll all
			game.scrollAll();																	
			if ( !titleDone ) {				
				if ( startPressed ) {
					// sliding title
					if ( titleButton.x > 250 ) {
						slideVelocity -= 1;	
						titleButton.x -= slideVelocity;
						// Clamping to exactly 250 makes the next frame fail the x > 250 test and
						// enter the fade branch.
						if ( titleButton.x < 250 ) titleButton.x = 250;
						renderList.add(titleButton);
					} else {
						if ( startButton.alpha < 255 ) {
							fadeStep += 2;
							startButton.alpha += fadeStep;
							optionButton.alpha += fadeStep;
							highscoreButton.alpha += fadeStep;
							helpButton.alpha += fadeStep;
							
							// All four alphas start at 0 and get the same step, so they stay equal
							// and one test covers all.
							if (startButton.alpha > 255) {						
								startButton.alpha = 255;
								optionButton.alpha = 255;
								highscoreButton.alpha = 255;
								helpButton.alpha = 255;
							}
							
							renderList.add(startButton);
							renderList.add(optionButton);
							renderList.add(highscoreButton);
							renderList.add(helpButton);
						} else {
							// fadestep fails here, just forced show up
							startButton.alpha = 255;
							optionButton.alpha = 255;
							highscoreButton.alpha = 255;
							helpButton.alpha = 255;
							renderList.add(startButton);
							renderList.add(optionButton);
							renderList.add(highscoreButton);
							renderList.add(helpButton);														
							// Reached on the frame after the clamp to 255; later frames take the
							// titleDone branches below.
							titleDone = true;
						} 					
					}
					// draw
					DrawEngine.getInstance().draw(application.getEngine().getCanvas());	
				} else {
					// Before the first touch, the title and the prompt keyed "info_touch" are
					// added every frame. Only a down event starts the slide, and move events are
					// ignored.
					renderList.add(titleButton);
					infoText.add("info_touch", "game_touch_font", "touch to start", 479, 38);
					if ( event != null) {
						if ( event.down) {
							SoundEngine.getInstance().playSound("sound_click");
							infoText.remove("info_touch");
							startPressed = true;
						}
					}
					DrawEngine.getInstance().draw(application.getEngine().getCanvas());
				}
				
			} else { 				
				if ( gameStarting ) {						
					// If takeTurn succeeded, the menu waits for the fade-in to end and then sets
					// finished. Otherwise it sends message 6 and drops back to the idle state.
					if (turnTaken) {
						// make exit disabled
						application.exitEnabled = false;
						DrawEngine.getInstance().draw(application.getEngine().getCanvas());
						// finished turns true only after the fade-in started by the start tap has
						// ended.
						if ( !DrawEngine.getInstance().isFadingIn() ) {
							finished = true;
							turnTaken = false;
							Log.d("pc", "tT");
						}
					} else {							
						((JetFlyStart)application).tokenHandler.sendEmptyMessage(6);		
						gameStarting = false;
					}					
				}  else if ( helpOpen ) {
					// make exit disabled
					application.exitEnabled = false;
					// Runs after the last page's fade-out ends. The overlay is cleared, and the
					// idle branch then resets teachStep to 1.
					if ( !DrawEngine.getInstance().isFadingOut() && teachStep == 3 ) {
						// clear all
						teachOverlay.clear();
						helpOpen = false;
					}
					// Pages wait for the help tap's fade-in to end. Step 1 shows "teach1" and step
					// 2 shows "teach2"; a tap on step 2 makes it 3, evicts both bitmaps and starts
					// the fade-out.
					if ( !DrawEngine.getInstance().isFadingIn() && teachStep < 3 ) {
						teachOverlay.add("teach"+ teachStep, 
								"teach"+ teachStep, 480, 240);
						if ( event != null) {
							if ( event.down )  {
								teachStep++;
								if ( teachStep > 2 ) {
									// if step larger then 2, we were finished
									// lets unload images
									for (int x = 1; x < 3; x++) {
										BitmapCache.getInstance().remove("teach"+x);										
									}									
									DrawEngine.getInstance().startFadeOut();
								}
							}
						}
					}
					DrawEngine.getInstance().draw(application.getEngine().getCanvas());
				} else if ( settingsOpen) {
					// make exit disabled
					application.exitEnabled = false;
					if ( event != null) {
						if( event.down ) {
							// The boxes are separate ifs, not else-ifs, so every box is tested
							// against the same touch. Hit boxes are in screen pixels.
							if ( event.x >= 200 && event.x <= 283 &&
									event.y >= 289 && event.y <= 341) {
								// game mode
								SoundEngine.getInstance().playSound("sound_click");
								// The x of each highlight matches the formula in the option
								// handler: mode 0 to 3 gives 240, 320, 400, 480.
								SceneConstants.GAME_MODE = 0;
								popupList.addHighlight("setting_gamemode", "setting_selectbg",
										96, 34, 240, 316);
							}
							if ( event.x >= 284 && event.x <= 367 &&
									event.y >= 289 && event.y <= 341) {
								// game mode
								SoundEngine.getInstance().playSound("sound_click");
								SceneConstants.GAME_MODE = 1;
								popupList.addHighlight("setting_gamemode", "setting_selectbg",
										96, 34, 320, 316);
							}
							if ( event.x >= 377 && event.x <= 460 &&
									event.y >= 289 && event.y <= 341) {
								// game mode
								SoundEngine.getInstance().playSound("sound_click");
								SceneConstants.GAME_MODE = 2;
								popupList.addHighlight("setting_gamemode", "setting_selectbg",
										96, 34, 400, 316);
							}
							if ( event.x >= 461 && event.x <= 544 &&
									event.y >= 289 && event.y <= 341) {
								// game mode
								SoundEngine.getInstance().playSound("sound_click");
								SceneConstants.GAME_MODE = 3;
								popupList.addHighlight("setting_gamemode", "setting_selectbg",
										96, 34, 480, 316);
							}
							
							
							if ( event.x >= 221 && event.x <= 315 &&
									event.y >= 217 && event.y <= 269) {
								// detail
								SoundEngine.getInstance().playSound("sound_click");
								// Detail 0 to 2 puts the highlight at x 268, 374, 480, which is
								// 268 + detail*106.
								SceneConstants.DETAIL = 0;
								popupList.addHighlight("setting_detail", "setting_selectbg",
										96, 34, 268, 243);
							}
							if ( event.x >= 327 && event.x <= 421 &&
									event.y >= 217 && event.y <= 269) {
								// detail
								SoundEngine.getInstance().playSound("sound_click");
								SceneConstants.DETAIL = 1;
								popupList.addHighlight("setting_detail", "setting_selectbg",
										96, 34, 374, 243);
							}
							
							if ( event.x >= 433 && event.x <= 527 &&
									event.y >= 217 && event.y <= 269) {
								// detail
								SoundEngine.getInstance().playSound("sound_click");
								SceneConstants.DETAIL = 2;
								popupList.addHighlight("setting_detail", "setting_selectbg",
										96, 34, 480, 243);
							}
							
							
							if ( event.x >= 253 && event.x <= 347 &&
									event.y >= 141 && event.y <= 193) {
								// fps
								SoundEngine.getInstance().playSound("sound_click");
								// FPS display 0 or 1 puts the highlight at x 300 or 428, which is
								// 300 + fps*128.
								SceneConstants.FPS_DISPLAY = 0;
								popupList.addHighlight("setting_fps", "setting_selectbg",
										96, 34, 300, 167);
							}
							
							if ( event.x >= 381 && event.x <= 475 &&
									event.y >= 141 && event.y <= 193) {
								// fps
								SoundEngine.getInstance().playSound("sound_click");
								SceneConstants.FPS_DISPLAY = 1;
								popupList.addHighlight("setting_fps", "setting_selectbg",
										96, 34, 428, 167);
							}
							
							// Restores the buttons that renderList.clear() removed on open, then
							// saves the three digits in the GAME_MODE, DETAIL, FPS_DISPLAY order that
							// LoadingScreen parses.
							if ( event.x >= 186 && event.x <= 316 &&
									event.y >= 83 && event.y <= 146) {
								// close settings and save them
								
								SoundEngine.getInstance().playSound("sound_click");
								// clear pop up
								popupList.clear();
								renderList.add(titleButton);
								renderList.add(startButton);
								renderList.add(optionButton);
								renderList.add(highscoreButton);
								renderList.add(helpButton);
								

								// The leading "" forces string concatenation instead of int
								// addition, so 2, 0 and 1 become "201".
								String settings = ""+ SceneConstants.GAME_MODE +
													SceneConstants.DETAIL +
													SceneConstants.FPS_DISPLAY;
								GameScene.writeFile(application, 
										"Settings", settings);
								
								settingsOpen = false;
							}		
							
							if ( event.x >= 396 && event.x <= 545 &&
									event.y >= 83 && event.y <= 146) {
								// Opens the profile screen while the settings popup stays open.
								SoundEngine.getInstance().playSound("sound_click");
								Intent profileScreen = new Intent(application, ProfileActivity.class);
								application.startActivity(profileScreen);
					
							}
							
						}
					}
					DrawEngine.getInstance().draw(application.getEngine().getCanvas());
				} else {
					// enable exit
					application.exitEnabled = true;
					// reset tutorial step
					teachStep = 1;
					if ( event != null ) {
						if (event.down ) {
							// touch processing here
							// Every hit button is handled, in the order hitTest returns them.
							for ( final BodySnapshot button : renderList.hitTest(event.x, event.y) ) {
								// The loop does not stop after a match, so every button hit by
								// this touch runs its handler.
								Log.d("MenuEngine", button.name + " clicked");
								if (button.name.equals("highscore")) {	
									SoundEngine.getInstance().playSound("sound_click");
									Intent i = new Intent(application, HighscoresActivity.class);
									application.startActivity(i);
									// finished stays false, so the menu keeps running behind the
									// highscores activity.
									finished = false;
								} 
								else if (button.name.equals("start")) {
									// The result of takeTurn picks the coin sound and fade-in or
									// just a click. gameStarting is set either way, and on failure
									// the next frame sends message 6.
									turnTaken = EvsaVio.takeTurn();
									if ( turnTaken ) {
										SoundEngine.getInstance().playSound("sound_coin");										
										DrawEngine.getInstance().startFadeIn();
									} else {										
										SoundEngine.getInstance().playSound("sound_click");
									}	
									gameStarting = true;
									selectedId = button.name;
								}
								else if (button.name.equals("option")) {
									SoundEngine.getInstance().playSound("sound_click");
									// Clearing renderList hides the menu buttons while the popup
									// is up.
									popupList.addPopup("setting_bg", "setting_bg", 406, 326, 360, 240);
									// highlight current settings
									int mode = SceneConstants.GAME_MODE;
									int detail = SceneConstants.DETAIL;
									int fps = SceneConstants.FPS_DISPLAY;
									renderList.clear();
									
									// Highlights start at the stored values, for example mode 2 →
									// x 400, detail 1 → 374, fps 0 → 300, matching the tap
									// handlers.
									popupList.addHighlight("setting_gamemode", "setting_selectbg",
											96, 34, 240 + (mode * 80), 316);
									popupList.addHighlight("setting_detail", "setting_selectbg",
											96, 34, 268 + (detail * 106), 243);
									popupList.addHighlight("setting_fps", "setting_selectbg", 
											96, 34, 300 + (fps* 128), 167);
									
									settingsOpen = true;
								}
								else if (button.name.equals("help")) {
									SoundEngine.getInstance().playSound("sound_click");
									DrawEngine.getInstance().startFadeIn();
									// getSelectedId now returns "help" until another start or help
									// tap.
									helpOpen = true;									
									selectedId = button.name;
								}
							}	
						}
					}					
					DrawEngine.getInstance().draw(application.getEngine().getCanvas());
				}
			}
			
		} catch (GameException x) {
			Log.d("eeee", x.message);
		}
	}

	/**
	 * @return the finished
	 */
	public boolean isFinished() {
		// True only after a successful takeTurn and the end of its fade-in; GameMenu returns this
		// from onBackPressed.
		return finished;
	}

	/**
	 * @return the selectedId
	 */
	public String getSelectedId() {
		// Empty until start or help is tapped, then "start" or "help".
		return selectedId;
	}
	
	/**
	 * leave the menu, dispose all
	 */
	public void leaveMenu () {		
		// send message
 		((JetFlyStart)application).tokenHandler.sendEmptyMessage(1);		
 		// clean up
 		if ( renderList != null ) {
 			// Sends message 1 first, then releases the button layer. clearQueries drops every
 			// layer the constructor registered, and the music is paused. GameMenu.onDispose calls
 			// this.
 			renderList.release();
 		}
 		try {
          DrawEngine.getInstance().clearQueries();
          SoundEngine.getInstance().pauseMusic();
        } catch (GameException e) {
          e.printStackTrace();
        }		
	}
}
