/*
 * Runs the game's main menu one frame at a time. Step first waits for a touch, then slides the
 * title left and fades the four menu buttons in. After that it reacts to taps that open high
 * scores, the settings panel or the help pages, or start the game. Two MenuEngine instances, an
 * InfoEngine and a background engine are registered with the shared DrawEngine, and each Step
 * branch ends with DrawEngine.Draw so they all render together. The caller polls isOver and
 * getClickedCode to learn when and why to leave. Initialize must run before Step, because Step
 * reads the draw items that Initialize creates.
 */
package com.bratevia.jetflyplus2.mainmenulogic;

import android.content.Intent;
import android.util.Log;

import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engines.advanceengine.info.InfoEngine;
import com.bratevia.game.engines.advanceengine.menu.MenuEngine;
import com.bratevia.game.engines.entries.DrawItem;
import com.bratevia.game.engines.entries.EventItem;
import com.bratevia.game.engines.singletonengine.draw.canvas.DrawEngine;
import com.bratevia.game.engines.singletonengine.resource.ResourceEngine;
import com.bratevia.game.engines.singletonengine.sound.SoundEngine;
import com.bratevia.game.events.KeyEvent;
import com.bratevia.game.events.TouchEvent;
import com.bratevia.game.exception.GameException;
import com.bratevia.jetflyplus2.JetFlyStart;
import com.bratevia.jetflyplus2.background.JetFlyBackgroundEngine;
import com.bratevia.jetflyplus2.gamelogic.JetFlyGameLogicEngine;
import com.bratevia.jetflyplus2.gamescenes.GamingScenes;
import com.scoreloop.android.coreui.HighscoresActivity;
import com.scoreloop.android.coreui.ProfileActivity;

import java.util.ArrayList;

public class JetFlyMainLogicEngine {

	/**
	 * Set true only in the game-start branch once the white mask has finished; the highscore click
	 * and revive set it back to false.
	 */
	private boolean isOver = false;

	/**
	 * Holds the title and the four menu buttons; mMenuEngine2 holds the settings panel background
	 * and its three selection highlights.
	 */
	private MenuEngine mMenuEngine = null;
	private MenuEngine mMenuEngine2 = null;
	private JetFlyBackgroundEngine mHelpEngine = null;
	private InfoEngine mInfoEngine = null;

	protected GameApplication mApp = null;

	private DrawItem mTitle1Drawitem = null;
	private DrawItem mStartgameDrawitem = null;
	private DrawItem mHighscoreDrawitem = null;
	private DrawItem mSettingDrawitem = null;
	private DrawItem mHelpDrawitem = null;

	/**
	 * Built with false; Step calls stepForBegin on it every frame before any menu logic runs.
	 */
	private JetFlyGameLogicEngine jfge = null;

	/**
	 * Empty until the start or help button is clicked, then holds that button's id for
	 * getClickedCode.
	 */
	private String mMenuChoice;

	/**
	 * Step checks these flags in a fixed priority: intro phases first, then game start, help,
	 * settings and finally the plain menu.
	 */
	private boolean mIsPreStep1Over;
	private boolean mIsPreOver;
	private boolean mIsToGameLoop;
	private boolean mIsSetting;
	private boolean mIsHelp;

	/**
	 * 1-based help page counter: 1 and 2 show a page, and 3 means both pages were tapped through.
	 * It returns to 1 whenever the plain menu branch runs.
	 */
	private int teachIndex;

	public JetFlyMainLogicEngine(GameApplication app) throws GameException {

		mApp = app;
		mMenuEngine = new MenuEngine();
		mMenuEngine2 = new MenuEngine();
		mInfoEngine = new InfoEngine();
		mHelpEngine = new JetFlyBackgroundEngine();
		jfge = new JetFlyGameLogicEngine(mApp, false);

		// Registration is what lets DrawEngine.Draw render these engines; doDispose undoes it
		// through ClearBaseEngine.
		DrawEngine.getInstance().RegisterBaseEngine(mMenuEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mMenuEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mInfoEngine);
		DrawEngine.getInstance().RegisterBaseEngine(mHelpEngine);

		mMenuChoice = "";
		teachIndex=1;
	}

	public void Initialize() throws GameException {

		mTitle1Drawitem = new DrawItem();
		mTitle1Drawitem.Id = "title";
		mTitle1Drawitem.ResourceId = "title";
		mTitle1Drawitem.Width = 186;
		mTitle1Drawitem.Height = 55;
		// The title starts at CenterX 360 and the intro slides it left to 250.
		mTitle1Drawitem.CenterX = 360;
		mTitle1Drawitem.CenterY = 245;

		mStartgameDrawitem = new DrawItem();
		mHighscoreDrawitem = new DrawItem();
		mSettingDrawitem = new DrawItem();
		mHelpDrawitem = new DrawItem();

		mStartgameDrawitem.Id = "start";
		mStartgameDrawitem.ResourceId = "start";
		mStartgameDrawitem.Width = 166;
		mStartgameDrawitem.Height = 52;
		mStartgameDrawitem.CenterX = 400;
		mStartgameDrawitem.CenterY = 355;
		// Every button starts fully transparent so the intro can fade them in together.
		mStartgameDrawitem.AlphaForCanvas = 0;

		mHighscoreDrawitem.Id = "highscore";
		mHighscoreDrawitem.ResourceId = "highscore";
		mHighscoreDrawitem.Width = 166;
		mHighscoreDrawitem.Height = 52;
		mHighscoreDrawitem.CenterX = 520;
		mHighscoreDrawitem.CenterY = 195;
		mHighscoreDrawitem.AlphaForCanvas = 0;

		mSettingDrawitem.Id = "option";
		mSettingDrawitem.ResourceId = "option";
		mSettingDrawitem.Width = 166;
		mSettingDrawitem.Height = 52;
		mSettingDrawitem.CenterX = 460;
		mSettingDrawitem.CenterY = 275;
		mSettingDrawitem.AlphaForCanvas = 0;

		mHelpDrawitem.Id = "help";
		mHelpDrawitem.ResourceId = "help";
		mHelpDrawitem.Width = 166;
		mHelpDrawitem.Height = 52;
		mHelpDrawitem.CenterX = 580;
		mHelpDrawitem.CenterY = 115;
		mHelpDrawitem.AlphaForCanvas = 0;

		// Speeds change before each move. The title moves 27, 26, 25, 24 (360 to 258), then 23
		// reaches 235 and is clamped to 250 on the fifth intro frame. The fade adds 12, 14, 16 and
		// so on, passing 255 on the twelfth frame.
		titleSlideSpeed = 28.0f;
		reserveSpeed0 = 2.0f;
		menuFadeSpeed = 10.0f;
		reserveSpeed2 = 10.0f;
		reserveSpeed3 = 10.0f;
		reserveSpeed4 = 10.0f;
		
		// Any background track is stopped before "music_bg1" is started with the flag true.
		SoundEngine.getInstance().stopBackGround();
		SoundEngine.getInstance().playBackGround("music_bg1", true);
	}

	private float titleSlideSpeed;
	private float reserveSpeed0;
	private float menuFadeSpeed;
	private float reserveSpeed2;
	private float reserveSpeed3;
	private float reserveSpeed4;

	/**
	 * te is null on frames without touch input. A GameException from any branch is caught and
	 * logged, so that frame's Draw may be skipped.
	 */
	public void Step(TouchEvent te, KeyEvent ke) {
		try {
			jfge.stepForBegin();

			// The intro has two phases: waiting for the first touch, then animating until
			// mIsPreOver is set.
			if (!mIsPreOver) {

				if (mIsPreStep1Over) {
					// Title slide, button fade and completion run on successive frames; one frame
					// never does more than one of them.
					if (mTitle1Drawitem.CenterX > 250) {
						titleSlideSpeed -= 1.0f;
						mTitle1Drawitem.CenterX -= titleSlideSpeed;
						if (mTitle1Drawitem.CenterX < 250) {
							mTitle1Drawitem.CenterX = 250;
						}
						mMenuEngine.addMenuToDraw(mTitle1Drawitem);
					} else if (mStartgameDrawitem.AlphaForCanvas < 255) {
						menuFadeSpeed += 2.0f;
						mStartgameDrawitem.AlphaForCanvas+=menuFadeSpeed;
						mSettingDrawitem.AlphaForCanvas+=menuFadeSpeed;
						mHighscoreDrawitem.AlphaForCanvas+=menuFadeSpeed;
						mHelpDrawitem.AlphaForCanvas+=menuFadeSpeed;
						// Only the start button's alpha is tested; all four receive the same
						// increments, so they always hold equal values.
						if (mStartgameDrawitem.AlphaForCanvas>255) {
							mStartgameDrawitem.AlphaForCanvas=255;
							mSettingDrawitem.AlphaForCanvas=255;
							mHighscoreDrawitem.AlphaForCanvas=255;
							mHelpDrawitem.AlphaForCanvas=255;
						}
				
						mMenuEngine.addMenuToDraw(mStartgameDrawitem);
						mMenuEngine.addMenuToDraw(mSettingDrawitem);
						mMenuEngine.addMenuToDraw(mHighscoreDrawitem);
						mMenuEngine.addMenuToDraw(mHelpDrawitem);
					}
					else{
						mStartgameDrawitem.AlphaForCanvas = 255;
						mSettingDrawitem.AlphaForCanvas = 255;
						mHighscoreDrawitem.AlphaForCanvas = 255;
						mHelpDrawitem.AlphaForCanvas = 255;
						mMenuEngine.addMenuToDraw(mStartgameDrawitem);
						mMenuEngine.addMenuToDraw(mSettingDrawitem);
						mMenuEngine.addMenuToDraw(mHighscoreDrawitem);
						mMenuEngine.addMenuToDraw(mHelpDrawitem);
						mIsPreOver=true;
					}
					
					DrawEngine.getInstance().Draw(
							mApp.getCanvasGraphic().getCanvas());
				} else {
					mMenuEngine.addMenuToDraw(mTitle1Drawitem);
					// Set again every frame while waiting, and removed on the first touch-down
					// before the slide begins.
					mInfoEngine.setInfoText("info_touch", "game_touch_font",
							"touch to start", -1, 479, 38);

					if (te != null && te.IsTouchDown) {
						mInfoEngine.removeInfoText("info_touch");
						mIsPreStep1Over = true;
					}
					DrawEngine.getInstance().Draw(
							mApp.getCanvasGraphic().getCanvas());
				}

			} else {
				if (mIsToGameLoop) {
					mApp.ISMAIN = false;
					DrawEngine.getInstance().Draw(
							mApp.getCanvasGraphic().getCanvas());
					// isOver waits for the white mask to end, so the transition fully plays before
					// the caller leaves the menu.
					if (!DrawEngine.getInstance().isWhiteMasking()) {
						isOver = true;
					}
				} else if (mIsHelp) {
					// Help sequence: the click starts a white mask and nothing is drawn until it
					// ends. Then page 1 shows and a tap moves to page 2. Another tap makes
					// teachIndex 3, frees both bitmaps and starts a black mask. Once that mask
					// ends, the help engine is reset and the menu returns.
					mApp.ISMAIN = false;
					if (!DrawEngine.getInstance().isBlackMasking()) {
						// While teachIndex is 1 or 2 this test does nothing, even when no black
						// mask is active.
						if (teachIndex==3) {
							mHelpEngine.Reset();
							mIsHelp=false;
						}
					}
					if (!DrawEngine.getInstance().isWhiteMasking()) {
						if (teachIndex<3) {
							mHelpEngine.addToDrawList("teach"+teachIndex,"teach"+teachIndex, 854, 480, 360, 240);	
							if(te!=null && te.IsTouchDown){
								++teachIndex;
								if(teachIndex>2){
									// Frees exactly the two page bitmaps, teach1 and teach2.
									for (int i = 1; i <3; i++) {
										ResourceEngine.getInstance().removeBitmapResource("teach"+i);
									}
									DrawEngine.getInstance().useBlackMask();
								}
							}
						}
					}
					DrawEngine.getInstance().Draw(
							mApp.getCanvasGraphic().getCanvas());
				} else if (mIsSetting) {
					mApp.ISMAIN = false;
					// Each rectangle is tested on its own. A hit stores the choice in
					// GamingScenes.UserData and redraws the highlight at that box's centre, which
					// follows the same formulas used when the panel opens. For example, gamemode 2
					// gives 2*80+240 = 400.
					if(te!=null && te.IsTouchDown){
						// touch areas of the settings panel: game mode, detail, fps, back, profile
						if (te.TouchX >= 200 && te.TouchX <= 283
								&& te.TouchY >= 289 && te.TouchY <= 341) {
							SoundEngine.getInstance().playSound("sound_click");
							GamingScenes.UserData.gamemode = 0;
							mMenuEngine2.addMenuToDraw("setting_gamemode",
									"setting_selectbg", 96, 34, 240, 316);
						}
						if (te.TouchX >= 284 && te.TouchX <= 367
								&& te.TouchY >= 289 && te.TouchY <= 341) {
							SoundEngine.getInstance().playSound("sound_click");
							GamingScenes.UserData.gamemode = 1;
							mMenuEngine2.addMenuToDraw("setting_gamemode",
									"setting_selectbg", 96, 34, 320, 316);
						}
						if (te.TouchX >= 377 && te.TouchX <= 460
								&& te.TouchY >= 289 && te.TouchY <= 341) {
							SoundEngine.getInstance().playSound("sound_click");
							GamingScenes.UserData.gamemode = 2;
							mMenuEngine2.addMenuToDraw("setting_gamemode",
									"setting_selectbg", 96, 34, 400, 316);
						}
						if (te.TouchX >= 461 && te.TouchX <= 544
								&& te.TouchY >= 289 && te.TouchY <= 341) {
							SoundEngine.getInstance().playSound("sound_click");
							GamingScenes.UserData.gamemode = 3;
							mMenuEngine2.addMenuToDraw("setting_gamemode",
									"setting_selectbg", 96, 34, 480, 316);
						}
						if (te.TouchX >= 221 && te.TouchX <= 315
								&& te.TouchY >= 217 && te.TouchY <= 269) {
							SoundEngine.getInstance().playSound("sound_click");
							GamingScenes.UserData.detail = 0;
							mMenuEngine2.addMenuToDraw("setting_detail",
									"setting_selectbg", 96, 34, 268, 243);
						}
						if (te.TouchX >= 327 && te.TouchX <= 421
								&& te.TouchY >= 217 && te.TouchY <= 269) {
							SoundEngine.getInstance().playSound("sound_click");
							GamingScenes.UserData.detail = 1;
							mMenuEngine2.addMenuToDraw("setting_detail",
									"setting_selectbg", 96, 34, 374, 243);
						}
						if (te.TouchX >= 433 && te.TouchX <= 527
								&& te.TouchY >= 217 && te.TouchY <= 269) {
							SoundEngine.getInstance().playSound("sound_click");
							GamingScenes.UserData.detail = 2;
							mMenuEngine2.addMenuToDraw("setting_detail",
									"setting_selectbg", 96, 34, 480, 243);
						}
						if (te.TouchX >= 253 && te.TouchX <= 347
								&& te.TouchY >= 141 && te.TouchY <= 193) {
							SoundEngine.getInstance().playSound("sound_click");
							GamingScenes.UserData.fps = 0;
							mMenuEngine2.addMenuToDraw("setting_fps",
									"setting_selectbg", 96, 34, 300, 167);
						}
						if (te.TouchX >= 381 && te.TouchX <= 475
								&& te.TouchY >= 141 && te.TouchY <= 193) {
							SoundEngine.getInstance().playSound("sound_click");
							GamingScenes.UserData.fps = 1;
							mMenuEngine2.addMenuToDraw("setting_fps",
									"setting_selectbg", 96, 34, 428, 167);
						}
						// The back button clears the panel and re-adds the title and buttons that
						// were removed on opening. It then saves the three digits joined together,
						// so gamemode 2, detail 0 and fps 1 are saved as "201".
						if (te.TouchX >= 186 && te.TouchX <= 316
								&& te.TouchY >= 83 && te.TouchY <= 146) {
							SoundEngine.getInstance().playSound("sound_click");
							mMenuEngine2.Reset();
							mMenuEngine.addMenuToDraw(mTitle1Drawitem);
							mMenuEngine.addMenuToDraw(mStartgameDrawitem);
							mMenuEngine.addMenuToDraw(mSettingDrawitem);
							mMenuEngine.addMenuToDraw(mHighscoreDrawitem);
							mMenuEngine.addMenuToDraw(mHelpDrawitem);
							GamingScenes.WriteSettings(mApp, "Settings",GamingScenes.UserData.gamemode+""+GamingScenes.UserData.detail+""+GamingScenes.UserData.fps);
							mIsSetting = false;
						}
						// Opens the profile screen without leaving settings mode.
						if (te.TouchX >= 396 && te.TouchX <= 545
								&& te.TouchY >= 83 && te.TouchY <= 146) {
							SoundEngine.getInstance().playSound("sound_click");
							mApp.startActivity(new Intent(mApp,
									ProfileActivity.class));
						}
					}
					DrawEngine.getInstance().Draw(
							mApp.getCanvasGraphic().getCanvas());
				} else {
					// Plain menu: ISMAIN is true only here, and the help counter is rewound so
					// help always starts at page 1.
					mApp.ISMAIN = true;
					teachIndex=1;
					if (te != null && te.IsTouchDown) {
						float gameTouchX = (float) te.TouchX;
						float gameTouchY = (float) te.TouchY;
						// Returns the menu items under the touch point; each one found is handled
						// in the loop.
						ArrayList<EventItem> clickitems = mMenuEngine
								.QueryItems(gameTouchX, gameTouchY, 0, 0);

						for (EventItem ei : clickitems) {
							Log.d("MenuEngine", ei.id + " clicked");
							if (ei.id.equals("highscore")) {
								SoundEngine.getInstance().playSound(
										"sound_click");
								mApp.startActivity(new Intent(mApp,
										HighscoresActivity.class));
								// High scores opens a separate activity and keeps this menu
								// running rather than ending it.
								isOver = false;
							} else if (ei.id.equals("start")) {
								SoundEngine.getInstance().playSound(
										"sound_click");
								// Starting the game only begins the white mask; the game-loop
								// branch ends the menu after the mask finishes.
								DrawEngine.getInstance().useWhiteMask();
								mIsToGameLoop = true;
								mMenuChoice = ei.id;
							} else if (ei.id.equals("option")) {
								SoundEngine.getInstance().playSound(
										"sound_click");
								mMenuEngine2.addMenuBackImage("setting_bg",
										"setting_bg", 406, 326, 360, 240);
								int gm = GamingScenes.UserData.gamemode;
								int dt = GamingScenes.UserData.detail;
								int fps = GamingScenes.UserData.fps;
								
								// The menu buttons are removed while the panel is open; the
								// settings back button restores them.
								mMenuEngine.Reset();
								// The highlights start at the stored choices, for example gamemode
								// 3 gives 3*80+240 = 480, the centre of the fourth gamemode box.
								mMenuEngine2.addMenuToDraw("setting_gamemode",
										"setting_selectbg", 96, 34, gm * 80
												+ 240, 316);
								mMenuEngine2.addMenuToDraw("setting_detail",
										"setting_selectbg", 96, 34, dt * 106
												+ 268, 243);
								mMenuEngine2.addMenuToDraw("setting_fps",
										"setting_selectbg", 96, 34, fps * 128
												+ 300, 167);
								mIsSetting = true;
							} else if (ei.id.equals("help")) {
								SoundEngine.getInstance().playSound(
										"sound_click");
								DrawEngine.getInstance().useWhiteMask();
								mIsHelp = true;
								mMenuChoice = ei.id;
							}

						}
					}
					DrawEngine.getInstance().Draw(
							mApp.getCanvasGraphic().getCanvas());

				}
			}

		} catch (GameException e) {
			// The frame is abandoned, the menu state already changed stays as it is, and the next
			// Step continues.
			Log.d("eeee", e.getMessage());
		}
	}

	public boolean isOver() {
		return isOver;
	}

	/**
	 * Lets the caller reuse this menu after isOver has returned true.
	 */
	public void revive() {
		this.isOver = false;
	}

	public String getClickedCode() {
		return mMenuChoice;
	}

	public void setClickedCode(String code) {
		mMenuChoice = code;
	}

	/**
	 * Requires mApp to be a JetFlyStart and sends message 1 to its handler. It then clears the
	 * menu, unregisters every engine from DrawEngine and stops the music; a GameException from
	 * these calls is only printed.
	 */
	public void doDispose() {
		((JetFlyStart)mApp).myHandler.sendEmptyMessage(1);
		if (mMenuEngine != null) {
			mMenuEngine.clearAllMenu();
		}
		try {
			DrawEngine.getInstance().ClearBaseEngine();
			SoundEngine.getInstance().stopBackGround();
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only clears mMenuEngine's items and always returns true; the mode flags, isOver and
	 * mMenuChoice stay as they are.
	 */
	public boolean doReset() {
		if (mMenuEngine != null) {
			mMenuEngine.clearAllMenu();
		}
		return true;
	}

	/**
	 * Failures to stop the music are ignored.
	 */
	public void pause() {
		try {
			SoundEngine.getInstance().stopBackGround();
		} catch (GameException e1) {
		}
	}

	/**
	 * Restarts "music_bg1" with the flag true; failures are ignored.
	 */
	public void resume() {
		try {
			SoundEngine.getInstance().playBackGround("music_bg1", true);
		} catch (GameException e1) {
		}
	}

}
