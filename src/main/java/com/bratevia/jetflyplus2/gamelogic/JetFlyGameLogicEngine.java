/*
 * Runs one game session, or the animated scenery behind a non-game screen, by holding a set of
 * scrolling DrawItem lists that it feeds into layered draw engines. The constructor registers the
 * background, physics, jet, menu and info layers with the shared DrawEngine, then init seeds every
 * list and, when gaming, builds the physics bodies. Each frame the caller invokes step, or
 * stepForBegin for the non-game scenery. step advances physics and derives a camera scroll from
 * how far the "body" moved. It shifts each layer by that scroll, handles pickups, jet thrust, rope
 * attachment, the pause and result menus, then draws. The step* helpers keep each list a constant
 * length by appending one new item after the last and dropping the first once it passes x = -167;
 * restart re-runs init on emptied lists and layers.
 */
package com.bratevia.jetflyplus2.gamelogic;

import android.graphics.Bitmap;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engines.advanceengine.info.InfoEngine;
import com.bratevia.game.engines.advanceengine.menu.MenuEngine;
import com.bratevia.game.engines.baseengine.animationfilter.AnimationFilterEngine;
import com.bratevia.game.engines.baseengine.physics.PhysicsEngine;
import com.bratevia.game.engines.entries.DrawItem;
import com.bratevia.game.engines.entries.EventItem;
import com.bratevia.game.engines.singletonengine.draw.canvas.DrawEngine;
import com.bratevia.game.engines.singletonengine.resource.ResourceEngine;
import com.bratevia.game.engines.singletonengine.script.ScriptsEngine;
import com.bratevia.game.engines.singletonengine.sound.SoundEngine;
import com.bratevia.game.events.KeyEvent;
import com.bratevia.game.events.SensorEvent;
import com.bratevia.game.events.TouchEvent;
import com.bratevia.game.exception.GameException;
import com.bratevia.jetflyplus2.JetFlyStart;
import com.bratevia.jetflyplus2.background.JetFlyBackgroundEngine;
import com.bratevia.jetflyplus2.gamelogic.eventhandle.JetBoyCrashHandle;
import com.bratevia.jetflyplus2.gamelogic.ground.Ground;
import com.bratevia.jetflyplus2.gamelogic.jetboy.Jetboy;
import com.bratevia.jetflyplus2.gamelogic.rope.Rope;
import com.bratevia.jetflyplus2.gamescenes.GamingScenes;
import com.scoreloop.android.coreui.ScoreloopManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Owns all per-run state; step, restart and init all mutate the same fields, so it is driven from
 * a single frame loop.
 */
public class JetFlyGameLogicEngine {


	private static final int CLOUD_MIN_DISTANCE_X = 300;
	private static final int CLOUD_MAX_DISTANCE_X = 500;

	private static final int CLOUD_MIN_DISTANCE_Y = 600;
	private static final int CLOUD_MAX_DISTANCE_Y = 900;

	/**
	 * Building kinds drawn by getKindByRate; each kind becomes a resource suffix such as "l3",
	 * "bl3" or "b2l3".
	 */
	private static final int[] ALL_REALBUILDING_KINDS = {
		1, 2, 3, 4, 5
	};
	/**
	 * Percentage weights paired index by index with ALL_REALBUILDING_KINDS; they add up to 100,
	 * which getKindByRate needs so that each draw from 0..99 lands on a kind.
	 */
	private static      int[] ALL_REALBUILDING_KINDS_RATES = {
		10, 15, 20, 25, 30
	};
	private GameApplication mApp = null;
	/**
	 * Layer one holds the sky image, the first cloud row, the farthest buildings and the back sky
	 * buildings; layer two holds the back buildings; layer three holds the ground, the front and
	 * sky buildings, the third cloud row, spies and planes; layer four holds the pickups.
	 */
	private JetFlyBackgroundEngine mBackgroundEngine1 = null;
	private JetFlyBackgroundEngine mBackgroundEngine2 = null;
	private JetFlyBackgroundEngine mBackgroundEngine3 = null;
	private JetFlyBackgroundEngine mBackgroundEngine4 = null;
	/**
	 * mMenuEngine shows the result panel and its three buttons, mMenuEngineForpause the pause
	 * panel, and mMenuEngineGaming only the pause button.
	 */
	private MenuEngine mMenuEngine = null;
	private MenuEngine mMenuEngineForpause = null;
	private MenuEngine mMenuEngineGaming = null;

	/**
	 * Holds only the jet flame item mPowerDI, which is removed and re-added frame by frame.
	 */
	private JetFlyBackgroundEngine mJetEngine = null;
	private AnimationFilterEngine mAnimationFileterEngine = null;
	private PhysicsEngine mPhysicsEngine = null;
	private InfoEngine mInfoengine = null;
	/**
	 * Suffix counters that keep item ids unique within each list; the first item of a list uses
	 * suffix 0, and init resets each counter to 1.
	 */
	private int realBuildingIndex = 0;
	private int realPowerIndex = 0;
	private int backBuildingIndex = 0;
	private int back2BuildingIndex = 0;
	private int cloudIndex = 0;
	private int cloud2Index = 0;
	private int skyBuildingIndex = 0;
	private int backSkyBuildingIndex = 0;
	private int cloud3Index = 0;
	private int realPower2Index = 0;
	private int spareSeq = 0;
	private int spyIndex = 0;
	private int planeIndex = 0;
	/**
	 * Fixed at construction; when false, no physics engine, jetboy, ground, rope or menus are
	 * created.
	 */
	private boolean mIsGaming;
	/**
	 * Once set, mDistance stops following the body, five death-timer units after a crash.
	 */
	private boolean mStopSetpDistance;
	/**
	 * Camera offset in world units; physics steps with it, pickups and the flame subtract it to
	 * reach screen space, and touches add it to get a world anchor.
	 */
	private Vector2 mOffset = new Vector2(0f, 0f);
	/**
	 * Previous and current world centre of "body"; a zero coordinate in preP means "not sampled
	 * yet".
	 */
	private Vector2 preP = new Vector2(0f, 0f);
	private Vector2 curP = new Vector2(0f, 0f);
	/**
	 * Running total of the negated camera scroll; the vertical one starts at the value init
	 * computes, and the clamps in step keep the camera from scrolling back past zero.
	 */
	private float mMovedX = 0f;
	private float mMovedY = 0f;
	private Rope rope;
	private Jetboy jetboy = null;
	private Ground ground = null;
	private List<DrawItem> m_list_realBuildings = null;
	private List<DrawItem> m_list_backBuildings = null;
	private List<DrawItem> m_list_back2Buildings = null;
	private List<DrawItem> m_list_realPower = null;
	private List<DrawItem> m_list_realPower2 = null;
	private List<DrawItem> m_list_clound = null;
	private List<DrawItem> m_list_clound2 = null;
	private List<DrawItem> m_list_clound3 = null;
	private List<DrawItem> m_list_skyBuildings = null;
	private List<DrawItem> m_list_backskyBuildings = null;
	private List<DrawItem> m_list_spy = null;
	private List<DrawItem> m_list_plane = null;
	/**
	 * Jet fuel: pickups add 200 to 800, and each thrust frame removes 8.
	 */
	private int mPower = 0;
	private int mCoin = 0;
	/**
	 * Boost fuel: while above zero it raises the thrust ceiling and force and picks the boosted
	 * sound and animation.
	 */
	private int mNitrogen = 0;
	/**
	 * Rounded world x of "body", shown on the HUD, submitted as the score and stored as the best
	 * distance.
	 */
	private int mDistance = 0;
	private boolean mIsConnect;
	/**
	 * True from the frame thrust starts until mPower runs out; while true, thrust continues even
	 * when the body is rising.
	 */
	private boolean mIsJet;
	private boolean mIsPause;
	private boolean mIsOver;
	/**
	 * Run clock that grows by a fixed 0.02 per unpaused frame, not by real delta time, so a
	 * 15-unit round lasts 750 frames.
	 */
	private float mTime = 0f;
	/**
	 * Jet flame sprite, positioned behind "jetequ" each thrust frame; its id is also the key of
	 * its animation.
	 */
	private DrawItem mPowerDI = null;
	private DrawItem mBackgroundDI = null;
	private DrawItem mgoroundDI = null;
	private DrawItem PauseDrawItem = null;
	/**
	 * Result panel whose CenterY is used as state: 450 means not yet shown, and 240 means it has
	 * finished sliding in and its buttons are active.
	 */
	private DrawItem SuccessDrawItem = null;
	/**
	 * Slot-to-kind lookup, rebuilt by each getKindByRate call.
	 */
	private HashMap<Integer, Integer> result = null;
	private JetBoyCrashHandle mCrashHandle = null;
	/**
	 * Growth steps for the result panel slide, the result buttons and the pause panel; init resets
	 * each to 2.
	 */
	private int accS = 2;
	private int accB = 2;
	private int accP = 2;
	/**
	 * Current pause panel and result button sizes; each animation stops once its size reaches its
	 * fixed final value.
	 */
	private float pauseWidth;
	private float btnWidth;
	private float pauseHeight;
	private float btnHeight;
	/**
	 * Id of the pause entry just pressed; its action runs 0.3 time units later so the highlight is
	 * visible first.
	 */
	private String mMenuClicked = null;
	private float menuTimer;
	/**
	 * Best distance for the current game mode, read once in init.
	 */
	private int mPersonelHD = 0;
	/**
	 * Counts 0.02 per frame after a crash; at 5 the distance freezes and the best score is saved.
	 */
	private float mDieTime = 0f;
	private boolean diesound;
	/**
	 * Timer and once-only flags for a repeating schedule of handler messages 1 and 2.
	 */
	private float mAdTime;
	private boolean mIsAdShow;
	private boolean mIsFTS;
	private boolean mIsFTH;
	/**
	 * Four nine-digit best distances joined by "_", one field per game mode 0 to 3.
	 */
	private String mStrPHD = null;
	/**
	 * Time-limit suffix shown after the HUD time, such as "/(30)"; empty in mode 3, which has no
	 * limit.
	 */
	private String mGameModeTime = "";

	/**
	 * Builds the engines and fixed draw items, then calls init; with isgaming false, only the
	 * scenery layers are set up.
	 */
	public JetFlyGameLogicEngine(GameApplication app, boolean isgaming) throws GameException {
		this.mApp = app;
		this.mIsGaming = isgaming;
		this.mInfoengine = new InfoEngine();
		this.mBackgroundEngine1 = new JetFlyBackgroundEngine();
		this.mBackgroundEngine2 = new JetFlyBackgroundEngine();
		this.mBackgroundEngine3 = new JetFlyBackgroundEngine();
		this.mBackgroundEngine4 = new JetFlyBackgroundEngine();
		this.mJetEngine = new JetFlyBackgroundEngine();
		this.mMenuEngine = new MenuEngine();
		this.mMenuEngineForpause = new MenuEngine();
		this.mMenuEngineGaming = new MenuEngine();
		if (isgaming) {
			// World size and frame rate come from the script engine's game config.
			this.mPhysicsEngine = new PhysicsEngine(
				ScriptsEngine.getInstance().getGameConfig().FPS, ScriptsEngine.getInstance().getGameConfig().WorldWidth, ScriptsEngine.getInstance().getGameConfig().WorldHeight);
		}
		mAnimationFileterEngine = new AnimationFilterEngine();
		// Clears the draw engine's base layers, then registers this scene's layers in this fixed
		// order: background one to four, physics, jet, then the menus and info when gaming.
		DrawEngine.getInstance().RegisterFilterEngine(mAnimationFileterEngine);
		DrawEngine.getInstance().ClearBaseEngine();
		DrawEngine.getInstance().RegisterBaseEngine(mBackgroundEngine1);
		DrawEngine.getInstance().RegisterBaseEngine(mBackgroundEngine2);
		DrawEngine.getInstance().RegisterBaseEngine(mBackgroundEngine3);
		DrawEngine.getInstance().RegisterBaseEngine(mBackgroundEngine4);
		if (isgaming) {
			DrawEngine.getInstance().RegisterBaseEngine(mPhysicsEngine);
		}
		DrawEngine.getInstance().RegisterBaseEngine(mJetEngine);
		if (isgaming) {
			DrawEngine.getInstance().RegisterBaseEngine(mMenuEngineGaming);
			DrawEngine.getInstance().RegisterBaseEngine(mMenuEngineForpause);
			DrawEngine.getInstance().RegisterBaseEngine(mMenuEngine);
			DrawEngine.getInstance().RegisterBaseEngine(mInfoengine);
		}
		DrawEngine.getInstance().setOffset(0, 0);
		// logic object
		if (isgaming) {
			// The physics actors exist only in game mode; init builds their bodies and joints.
			this.jetboy = new Jetboy();
			this.ground = new Ground();
			this.rope = new Rope(mPhysicsEngine);
		}
		this.result = new HashMap<Integer, Integer>();
		this.mCrashHandle = new JetBoyCrashHandle(mPhysicsEngine);
		this.mOffset = new Vector2(0, 0);
		this.preP = new Vector2(0, 0);
		this.curP = new Vector2(0, 0);
		m_list_realBuildings = new ArrayList<DrawItem>();
		m_list_backBuildings = new ArrayList<DrawItem>();
		m_list_back2Buildings = new ArrayList<DrawItem>();
		m_list_realPower = new ArrayList<DrawItem>();
		m_list_realPower2 = new ArrayList<DrawItem>();
		m_list_clound = new ArrayList<DrawItem>();
		m_list_clound2 = new ArrayList<DrawItem>();
		m_list_clound3 = new ArrayList<DrawItem>();
		m_list_skyBuildings = new ArrayList<DrawItem>();
		m_list_backskyBuildings = new ArrayList<DrawItem>();
		m_list_spy = new ArrayList<DrawItem>();
		m_list_plane = new ArrayList<DrawItem>();
		// The flame is 42 by 10; its position and angle are set on each thrust frame.
		mPowerDI = new DrawItem();
		mPowerDI.Width = 42;
		mPowerDI.Height = 10;
		mPowerDI.Id = "jetend";
		// The full-screen sky image is 854 by 480, centred at (360, 240).
		mBackgroundDI = new DrawItem();
		mBackgroundDI.Id = "bg_1";
		mBackgroundDI.ResourceId = "bg";
		mBackgroundDI.Width = 854;
		mBackgroundDI.Height = 480;
		mBackgroundDI.CenterX = 360;
		mBackgroundDI.CenterY = 240;
		PauseDrawItem = new DrawItem();
		PauseDrawItem.Id = "p_id";
		PauseDrawItem.ResourceId = "gaming_p";
		PauseDrawItem.Width = 70.0f;
		PauseDrawItem.Height = 70.0f;
		// Moves the pause button left by the scaled screen offset so it stays at the visible left
		// edge; with offset 60 and scale 1.5, CenterX is 35 - 40 = -5.
		PauseDrawItem.CenterX = 35 - DrawEngine.getInstance().getScaleOffsetX() / DrawEngine.getInstance().getScaleX();
		PauseDrawItem.CenterY = 35;
		SuccessDrawItem = new DrawItem();
		SuccessDrawItem.Id = "s_id";
		SuccessDrawItem.ResourceId = "result_menubg";
		SuccessDrawItem.Width = 406f;
		SuccessDrawItem.Height = 326f;
		SuccessDrawItem.CenterX = 360;
		// Starts below its resting CenterY of 240 so the result screen can slide it in.
		SuccessDrawItem.CenterY = 450;
		// Must run last because it fills the lists and draw items created above.
		init(isgaming);
	}

	/**
	 * Resets the per-run state and seeds every scenery list; restart also calls it after emptying
	 * the lists and layers.
	 */
	private void init(boolean isGaming) throws GameException {
		mStrPHD = "000000000_000000000_000000000_000000000";
		mStrPHD = GamingScenes.ReadSettings(mApp, "PersonelHD", 39);
		try {
			// Picks the field for the current game mode; any parse or index failure leaves the
			// best distance at 0.
			mPersonelHD = Integer.parseInt(mStrPHD.split("_")[GamingScenes.UserData.gamemode]);
		} catch(Exception e) {
			mPersonelHD = 0;
		}
		if (isGaming) {
			// Modes 0, 1 and 2 end after 15, 30 and 60 clock units; mode 3 ends only on a crash.
			switch(GamingScenes.UserData.gamemode) {
			case 0:
				mGameModeTime = "/(15)";
				break;
			case 1:
				mGameModeTime = "/(30)";
				break;
			case 2:
				mGameModeTime = "/(60)";
				break;
			case 3:
				mGameModeTime = "";
				break;
			default:
				mGameModeTime = "";
			}
			// Rebuilds the jetboy and ground in the physics world, resets the crash handler and
			// registers it as the contact listener so that isIsDie reports crashes.
			jetboy.createBody(1, mPhysicsEngine);
			jetboy.createJoint(1, mPhysicsEngine);
			ground.createGound(1, mPhysicsEngine);
			this.rope = new Rope(mPhysicsEngine);
			this.mCrashHandle.reset();
			mPhysicsEngine.setListener(this.mCrashHandle);
		}
		if (isGaming) {
			// Re-adds the pause button because restart resets the in-game menu layer.
			mMenuEngineGaming.addMenuToDraw(PauseDrawItem);
			// The pause panel starts at 5 by 4 and grows each paused frame up to 406 by 326.
			this.pauseWidth = 5.0f;
			this.pauseHeight = 4.0f;
			this.accP = 2;
			this.accS = 2;
			this.accB = 2;
			// Puts the result panel back off-screen with the normal image, in case a time-up run
			// swapped it.
			this.SuccessDrawItem.ResourceId = "result_menubg";
			this.SuccessDrawItem.CenterY = 450;
		}
		mOffset.x = 0;
		mOffset.y = 0;
		preP.x = 0;
		preP.y = 0;
		curP.x = 0;
		curP.y = 0;
		mMovedX = 0;
		mMovedY = 0;
		mDistance = 0;
		mTime = 0f;
		realBuildingIndex = 1;
		realPowerIndex = 1;
		backBuildingIndex = 1;
		back2BuildingIndex = 1;
		cloudIndex = 1;
		cloud2Index = 1;
		menuTimer = 0;
		skyBuildingIndex = 1;
		backSkyBuildingIndex = 1;
		cloud3Index = 1;
		realPower2Index = 1;
		spareSeq = 1;
		spyIndex = 1;
		planeIndex = 1;
		mAdTime = 0;
		mIsAdShow = false;
		mIsFTS = false;
		mIsFTH = false;
		if (isGaming) {
			// Shifts the world so the body appears at y = 300; if the body centre is at 100,
			// mMovedY is 200 and mOffset.y is -200. Every item spawned below adds mMovedY to its
			// y.
			mMovedY = 300 - mPhysicsEngine.getWorldCenter("body").y;
			mOffset.y -= mMovedY;
		}
		// The sky image goes on layer one, and a 854 by 16 ground strip sits with its bottom at
		// mMovedY on layer three.
		this.mBackgroundEngine1.addToDrawList(mBackgroundDI);
		this.mBackgroundEngine3.addToDrawList("ground", "ground", 854, 16, 360, 8 + mMovedY);
		mIsConnect = false;
		mIsJet = false;
		diesound = false;
		mStopSetpDistance = false;
		mDieTime = 0f;
		mPower = 0;
		mNitrogen = 0;
		mCoin = 0;
		result.clear();
		// Four front buildings: the first at x = -50, each later one chained after the last.
		birthOneRealBuilding();			
		birthOneRealBuilding();
		birthOneRealBuilding();
		birthOneRealBuilding();

		// Detail level 2 drops the back buildings and level 1 or 2 drops the farthest row. step
		// steps these lists under the same conditions, since each step helper reads the first item
		// and needs a non-empty list.
		if (!isGaming || (isGaming && GamingScenes.UserData.detail != 2)) {
			birthOneBackBuilding();
			birthOneBackBuilding();
			birthOneBackBuilding();
		}
		if (!isGaming || (isGaming && GamingScenes.UserData.detail == 0)) {
			birthOneBack2Building();
			birthOneBack2Building();
			birthOneBack2Building();
			birthOneBack2Building();
		}
		// The second and third cloud rows exist only in game at detail below 2, matching the calls
		// in step.
		birthOneClound();
		birthOneClound();
		birthOneClound();
		if (isGaming && GamingScenes.UserData.detail != 2) {
			birthOneClound2();
			birthOneClound2();
			birthOneClound2();
			birthOneClound3();
			birthOneClound3();
			birthOneClound3();
		}
		birthOnePower();
		birthOnePower();
		birthOnePower();
		birthOnePower2();
		birthOnePower2();
		birthOnePower2();
		birthOnePower2();
		birthOnePower2();
		// Sky buildings are seeded only in game; only step moves them.
		if (isGaming) {
			birthOneSkyBuilding();
			birthOneSkyBuilding();
			birthOneSkyBuilding();

			if (GamingScenes.UserData.detail != 2) {
				birthOneBackSkyBuilding();
				birthOneBackSkyBuilding();
			}
		}
		// The non-game scene gets one spy and two planes, each entering from x = -50; the game
		// gets four of each, spread along x.
		birthOneSpy();
		if (isGaming) {
			birthOneSpy();
			birthOneSpy();
			birthOneSpy();
		}
		birthOnePlane();
		birthOnePlane();
		if (isGaming) {
			birthOnePlane();
			birthOnePlane();
		}
	}

	/**
	 * Scrolls the non-game scenery left by 40 units per unit of delta time without physics; a
	 * delta of 0.05 moves each layer by -2, scaled by its parallax factor.
	 */
	public void stepForBegin() {
		// This path steps the back and farthest building rows without a detail check, which is why
		// init always fills them when not gaming.
		float timego = mApp.getCanvasGraphic().getDeltaTime();
		stepBackground(-40 * timego, 0);
		stepClound(-40 * timego, 0);
		stepSpy(-40 * timego, 0);
		stepPlane(-40 * timego, 0);
		stepBack2Building(-40 * timego, 0);
		stepBackBuilding(-40 * timego, 0);
		stepRealBuilding(-40 * timego, 0);
		stepPower(-40 * timego, 0);
	}

	/**
	 * One game frame. While paused, it runs only the pause menu; otherwise it steps physics,
	 * scrolls, checks end conditions, pickups, thrust and touches, then draws. Any exception is
	 * logged and the rest of the frame is skipped.
	 */
	public void step(TouchEvent te, SensorEvent se, KeyEvent ke) {	
		try {
			float timego = mApp.getCanvasGraphic().getDeltaTime();
			// mAdTime gains real delta time, even while paused, and walks a 120-unit cycle. In 20
			// to 30 it sends message 2 once, but only in modes 2 and 3. In 30 to 80 it sends
			// message 1 once if not paused or dead. In 80 to 100 it sends message 2 once.
			mAdTime += timego;
			if (mAdTime > 20 && mAdTime <= 30) {
				if (!mIsAdShow) {
					if (GamingScenes.UserData.gamemode == 2 || GamingScenes.UserData.gamemode == 3) {
						((JetFlyStart)mApp).myHandler.sendEmptyMessage(2); 
					}
					mIsAdShow = true;
				}
			} else if(mAdTime > 30 && mAdTime <= 80) {
				if (!mIsFTH) {
					if (!mIsPause && !mCrashHandle.isIsDie()) {
						((JetFlyStart)mApp).myHandler.sendEmptyMessage(1); 
					}
					mIsFTH = true;
				}
			} else if(mAdTime > 80 && mAdTime <= 100) {
				if (!mIsFTS) {
					((JetFlyStart)mApp).myHandler.sendEmptyMessage(2);
					mIsFTS = true;				
				}
			} else if (mAdTime > 100) {
				if (!mIsPause && !mCrashHandle.isIsDie()) {
					((JetFlyStart)mApp).myHandler.sendEmptyMessage(1); 
				}
				mIsAdShow = false;
				mIsFTS = false;
				mIsFTH = false;
				mAdTime = -15;
			} 
			// Paused branch: physics and scrolling are frozen, and only the pause panel animates
			// and takes touches.
			if (mIsPause) {				
				// Growth sequence: accP rises by 5 and the height by accP, so the height goes 11,
				// 23, 40 ... 356, 418. The 418 passes 375 and snaps to 326 by 406, which stops the
				// growth after 12 frames.
				if (pauseHeight != 326) {
					accP += 5;
					pauseHeight += accP;
					pauseWidth = pauseHeight * 1.25f;
					if (pauseHeight >= 375) {
						pauseHeight = 326;
						pauseWidth = 406;
					}
					// The panel is rebuilt while it grows so that each frame draws the new size.
					// The four entries have no image, so they act as hit areas 145 by 40 at fixed
					// y positions.
					mMenuEngineForpause.Reset();
					mMenuEngineForpause.addMenuBackImage("pause_id", SoundEngine.getInstance().isMute() ? "pause_mute" : "pause_umute" , pauseWidth, pauseHeight, 360, 240);
					mMenuEngineForpause.addMenuToDraw("pause_backgame_id", null, 145, 40, 362.5f, 279.5f);
					mMenuEngineForpause.addMenuToDraw("pause_restart_id", null, 145, 40, 362.5f, 226.5f);
					mMenuEngineForpause.addMenuToDraw("pause_sound_id", null, 145, 40, 362.5f, 173.5f);
					mMenuEngineForpause.addMenuToDraw("pause_tomenu_id", null, 145, 40, 362.5f, 122.5f);
				}
				// The first matching entry is highlighted and remembered, and the loop stops; the
				// action itself waits for menuTimer.
				if (te != null && te.IsTouchDown) {
					ArrayList<EventItem> eventItems = mMenuEngineForpause.QueryItems(te.TouchX, te.TouchY, 0.0f, 0.0f);
					if (eventItems.size() > 0) {
						for (EventItem event: eventItems) {
							if (event.id.equals("pause_backgame_id")) {
								SoundEngine.getInstance().playSound("sound_click");
								mMenuEngineForpause.addMenuBackImage("pause_menubg_id", "pause_menubg", 177, 70, 362.5f, 279.5f);
								mMenuEngineForpause.addMenuToDraw("pause_backgame_id", "pause_backgame", 145, 40, 362.5f, 279.5f);
								mMenuClicked = event.id;
								menuTimer = 0f;
								break;
							} else if(event.id.equals("pause_restart_id")) {
								SoundEngine.getInstance().playSound("sound_click");
								mMenuEngineForpause.addMenuBackImage("pause_menubg_id", "pause_menubg", 177, 70, 362.5f, 226.5f);
								mMenuEngineForpause.addMenuToDraw("pause_restart_id", "pause_restart", 145, 40, 362.5f, 226.5f);
								mMenuClicked = event.id;
								menuTimer = 0f;	
								break;
							} else if(event.id.equals("pause_sound_id")) {
								SoundEngine.getInstance().playSound("sound_click");
								mIsOver = false;
								// Shows the image for the sound state after the toggle; the actual
								// toggle happens 0.3 units later below.
								mMenuEngineForpause.addMenuBackImage("pause_id", SoundEngine.getInstance().isMute() ? "pause_umute" : "pause_mute" , pauseWidth, pauseHeight, 360, 240);
								mMenuEngineForpause.addMenuBackImage("pause_menubg_id", "pause_menubg", 177, 70, 362.5f, 173.5f);
								mMenuEngineForpause.addMenuToDraw("pause_sound_id", SoundEngine.getInstance().isMute() ? "pause_soundumute" : "pause_soundmute", 145, 40, 362.5f, 173.5f);
								mMenuClicked = event.id;
								menuTimer = 0f;	
								break;
							} else if(event.id.equals("pause_tomenu_id")) {
								SoundEngine.getInstance().playSound("sound_click");
								mIsOver = false;
								mMenuEngineForpause.addMenuBackImage("pause_menubg_id", "pause_menubg", 177, 70, 362.5f, 122.5f);
								mMenuEngineForpause.addMenuToDraw("pause_tomenu_id", "pause_tomenu", 145, 40, 362.5f, 122.5f);
								mMenuClicked = event.id;
								menuTimer = 0f;	
								break;	
							}
						}
					}	
				}
				// Draws even while paused, so the growing panel and highlights are visible.
				DrawEngine.getInstance().Draw(mApp.getCanvasGraphic().getCanvas());
				// Resume: resets the panel to its small size and growth step so the next pause
				// animates again, then sends message 1.
				if (mMenuClicked != null && mMenuClicked.equals("pause_backgame_id")) {
					menuTimer += timego;
					if (menuTimer > 0.3) {
						menuTimer = 0f;
						mIsPause = false;
						pauseHeight = 4.0f;
						pauseWidth = 5.0f;
						accP = 2;
						mMenuClicked = null;
						mMenuEngineForpause.Reset();
						((JetFlyStart)mApp).myHandler.sendEmptyMessage(1); 
					}	
				} else if(mMenuClicked != null && mMenuClicked.equals("pause_restart_id")) {
					// Saves the best distance on each waiting frame; it writes only when mDistance
					// exceeds the best read in init.
					updatePersonelHD();
					menuTimer += timego;
					if (menuTimer > 0.3) {
						menuTimer = 0f;
						mIsPause = false;
						pauseHeight = 4.0f;
						pauseWidth = 5.0f;
						accP = 2;
						// restart empties the layers and re-runs init before the pause menu is
						// cleared; the pause button comes back through init.
						restart();
						mMenuClicked = null;
						mMenuEngineForpause.Reset();
						((JetFlyStart)mApp).myHandler.sendEmptyMessage(1);
					}	
				} else if(mMenuClicked != null && mMenuClicked.equals("pause_sound_id")) {
					menuTimer += timego;
					if (menuTimer > 0.3) {
						menuTimer = 0f;
						// Toggles mute after the highlight delay; the sound entry stays paused in
						// the menu.
						if (SoundEngine.getInstance().isMute()) {
							SoundEngine.getInstance().uMute();
						} else {
							SoundEngine.getInstance().Mute();
						}
						mMenuClicked = null;
					}	
				} else if(mMenuClicked != null && mMenuClicked.equals("pause_tomenu_id")) {
					// Back to menu: after the delay, mIsOver becomes true, which the caller reads
					// through isOver, and message 2 is sent.
					updatePersonelHD();
					menuTimer += timego;
					if (menuTimer > 0.3) {
						menuTimer = 0f;
						mIsOver = true;
						mMenuClicked = null;
						((JetFlyStart)mApp).myHandler.sendEmptyMessage(2);
					}	
				}
			} else {
				// The clock advances before the end checks, so a 15-unit round ends on the frame
				// it first reaches 15.
				mTime += 0.02f;
				// Physics steps with the current camera offset before the body position is
				// sampled.
				mPhysicsEngine.Step(mOffset);		
				mAnimationFileterEngine.Step(timego);
				Vector2 body_wc = mPhysicsEngine.getWorldCenter("body");
				// On the first frame both samples equal the current centre, so speed starts at 0;
				// afterwards preP takes the previous frame's curP.
				if (preP.x == 0) {
					preP.x = body_wc.x;
				} else {
					preP.x = curP.x;
				}
				if (preP.y == 0) {
					preP.y = body_wc.y;
				} else {
					preP.y = curP.y;
				}
				curP.x = body_wc.x;
				curP.y = body_wc.y;
				// Per-frame movement of the body in world units; after the camera rules below,
				// these hold the amount actually scrolled.
				float speedX = curP.x - preP.x;
				float speedY = curP.y - preP.y;
				// The camera does not scroll vertically while mMovedY is at or above 0 and the
				// body is either falling, or rising but still under half the screen height.
				// Otherwise it scrolls by speedY.
				if ((mMovedY >= 0 && curP.y < (ScriptsEngine.getInstance().getGameConfig().ResolutionY / 2) && speedY >= 0) || (mMovedY >= 0 && speedY < 0)) {
					mOffset.y += 0f;
					speedY = 0f;
				} else {
					// The clamp keeps the scroll from crossing back over mMovedY = 0. At -2 with a
					// drop of 4, -2 + 4 > 0, so speedY becomes -2 and mMovedY ends at 0. From the
					// init value 200, the first allowed scroll is the full 200.
					if (mMovedY - speedY > 0) {
						speedY = mMovedY;
					}
					mOffset.y += speedY;
				}
				// The same rule horizontally: no scroll until the body passes half the screen
				// width moving forward, and never back past where it started.
				if ((mMovedX >= 0 && curP.x < (ScriptsEngine.getInstance().getGameConfig().ResolutionX / 2) && speedX >= 0) || (mMovedX >= 0 && speedX < 0)) {
					mOffset.x += 0f;
					speedX = 0f;
				} else {
					if (mMovedX - speedX > 0) {
						speedX = mMovedX;
					}
					mOffset.x += speedX;
				}
				// mMovedX and mMovedY track the total scroll with the sign reversed, which is what
				// the clamps above compare against.
				mMovedX += -speedX;
				mMovedY += -speedY;
				// Distance follows the body's world x until five death-timer units after a crash.
				if (!mStopSetpDistance) {
					mDistance = Math.round(body_wc.x);
				}
				// Every layer moves opposite to the scroll; each helper applies its own parallax
				// factor to x, while y moves by the full amount.
				stepBackground(-speedX, -speedY);
				stepClound(-speedX, -speedY);
				// The detail checks match those in init, so only seeded lists are stepped.
				if (GamingScenes.UserData.detail != 2) {
					stepClound2(-speedX, -speedY);
					stepClound3(-speedX, -speedY);
				}
				if (GamingScenes.UserData.detail == 0) {
					stepBack2Building(-speedX, -speedY);
				}
				if (GamingScenes.UserData.detail != 2) {
					stepBackBuilding(-speedX, -speedY);
				}
				stepRealBuilding(-speedX, -speedY);
				stepSkyBuilding(-speedX, -speedY);
				if (GamingScenes.UserData.detail != 2) {
					stepBackSkyBuilding(-speedX, -speedY);
				}
				stepPower(-speedX, -speedY);
				stepPower2(-speedX, -speedY);
				stepSpy(-speedX, -speedY);
				stepPlane(-speedX, -speedY);	
				// The run ends on a crash or when the clock reaches the mode's limit: 15, 30 or 60
				// for modes 0, 1 and 2. This branch draws the result screen and returns, skipping
				// pickups, thrust and gameplay touches.
				if (mCrashHandle.isIsDie() || (GamingScenes.UserData.gamemode == 0 && (mTime >= 15))
					|| (GamingScenes.UserData.gamemode == 1 && (mTime >= 30))
					|| (GamingScenes.UserData.gamemode == 2 && (mTime >= 60))) {
					// Sent only on the first end frame, because the slide below moves the panel
					// off 450 in the same frame.
					if (SuccessDrawItem.CenterY == 450) {
						((JetFlyStart)mApp).myHandler.sendEmptyMessage(2); 
					}
					// The game-over sound plays once per crash; diesound is cleared by init.
					if (mCrashHandle.isIsDie() && !diesound) {
						SoundEngine.getInstance().playSound("sound_over");
						diesound = true;
					}
					// After a crash the body keeps moving for 250 frames (5 / 0.02) while the
					// distance still updates; then it freezes and the best distance is saved.
					if (mCrashHandle.isIsDie() && !mStopSetpDistance) {
						mDieTime += 0.02f;
						if (mDieTime >= 5) {
							mDieTime = 0f;
							mStopSetpDistance = true;
							updatePersonelHD();
						}
					}
					// Ending releases any rope and hides the flame.
					if (mIsConnect) {
						rope.destroyRope();
						mIsConnect = false;
					}
					mJetEngine.remove(mPowerDI.Id);
					// A time-limit ending swaps in the time-up panel image.
					if ((GamingScenes.UserData.gamemode == 0 && (mTime >= 15))
						|| (GamingScenes.UserData.gamemode == 1 && (mTime >= 30))
						|| (GamingScenes.UserData.gamemode == 2 && (mTime >= 60))) {
						SuccessDrawItem.ResourceId = "timeup_menubg";
					}
					// accS is cast to int, so it grows by 1 per frame (2 + 1.8 gives 3, then 4, 5,
					// ...). CenterY goes 447, 443, 438, ... and after 20 frames drops to 200,
					// under 220, so it snaps to 240.
					if (SuccessDrawItem.CenterY != 240) {
						accS = (int) (accS + 1.8f);
						SuccessDrawItem.CenterY -= accS;
						if (SuccessDrawItem.CenterY < 220) {
							SuccessDrawItem.CenterY = 240;
							// Once the panel settles, the HUD texts are replaced by the result
							// time, clamped to the mode's limit; a mode-0 clock of 15.02 shows as
							// 15.
							mInfoengine.removeInfoText("jetPHdistance");
							mInfoengine.removeInfoText("jetdistance");
							mInfoengine.removeInfoText("jettime");
							mInfoengine.removeInfoText("jetpower");
							if ((GamingScenes.UserData.gamemode == 0 && (mTime >= 15))) {
								mTime = 15;
							} 
							if((GamingScenes.UserData.gamemode == 1 && (mTime >= 30))) {
								mTime = 30;
							}
							if ((GamingScenes.UserData.gamemode == 2 && (mTime >= 60))) {
								mTime = 60;
							}
							mInfoengine.setInfoText("result_time", "game_result_font", "" + Math.round(mTime), -1, 410, 210);
						}
					}
					// The panel is re-added on every end frame so its moving CenterY is drawn.
					mMenuEngine.addMenuBackImage(SuccessDrawItem);
					if (SuccessDrawItem.CenterY == 240) {
						mInfoengine.setInfoText("result_distance", "game_result_font", "" + mDistance, -1, 385, 261);
						// The buttons grow with accB rising by 1: heights 3, 7, 12, 18, 25, 33,
						// 42, 52, 63. Passing 60 snaps them to 56 by 100, which stops the growth.
						if (btnWidth != 100) {
							accB += 1;
							btnHeight += accB;
							btnWidth = btnHeight * 1.78f;
							if (btnHeight > 60) {
								btnHeight = 56;
								btnWidth = 100;
							}
						}
						this.mMenuEngine.addMenuToDraw("menu_menu_id", "menu_menu", btnWidth, btnHeight, 237, 142);
						this.mMenuEngine.addMenuToDraw("menu_replay_id", "menu_replay", btnWidth, btnHeight, 358, 142);
						this.mMenuEngine.addMenuToDraw("menu_submit_id", "menu_submit", btnWidth, btnHeight, 480, 142);
					}
					// Touches count only after the panel has settled at 240.
					if (te != null && te.IsTouchDown && SuccessDrawItem.CenterY == 240) {
						ArrayList<EventItem> eventItems = mMenuEngine.QueryItems(te.TouchX, te.TouchY, 0.0f, 0.0f);
						if (eventItems.size() > 0) {
							for (EventItem event: eventItems) {
								Log.d("dddddd", event.id + " clicked");
								// Menu: saves the best distance, marks the run over for isOver and
								// sends message 2.
								if (event.id.equals("menu_menu_id")) {
									SoundEngine.getInstance().playSound("sound_click");
									updatePersonelHD();
									mMenuEngine.Reset();
									mIsOver = true;
									((JetFlyStart)mApp).myHandler.sendEmptyMessage(2);
									break;
								} else if(event.id.equals("menu_replay_id")) {
									SoundEngine.getInstance().playSound("sound_click");
									updatePersonelHD();
									mMenuEngine.Reset();
									btnHeight = 0;
									btnWidth = 0;
									restart();		
									((JetFlyStart)mApp).myHandler.sendEmptyMessage(1); 
									break;
								} else if(event.id.equals("menu_submit_id")) {
									SoundEngine.getInstance().playSound("sound_click");
									updatePersonelHD();
									btnHeight = 0;
									btnWidth = 0;
									ScoreloopManager.submitScore(mDistance, GamingScenes.UserData.gamemode, ScoreloopManager.getSubmitObserver());
									break;
								}
							}
						}
					}
					// The FPS readout is shown when the fps setting is 0.
					if (GamingScenes.UserData.fps == 0) {
						mInfoengine.setInfoText("jetfps", "game_info_font", "FPS " + mApp.getCanvasGraphic().getFPS(), -1, 20 - DrawEngine.getInstance().getScaleOffsetX() / DrawEngine.getInstance().getScaleX() , 40 + DrawEngine.getInstance().getScaleOffsetY() / DrawEngine.getInstance().getScaleY());
					}
					DrawEngine.getInstance().Draw(mApp.getCanvasGraphic().getCanvas());
					return;					
				}

				// Pickup test: an item counts when its centre is within 73 units (32 + 21 + 20) of
				// the body's screen position. Setting its alpha to 0 both hides it and stops it
				// from counting again; it stays in the list until recycled.
				Vector2 body = mPhysicsEngine.getWorldCenter("body");
				for (DrawItem di: m_list_realPower) {
					if (Math.pow(Math.pow((di.CenterX - (body.x - mOffset.x)), 2) + Math.pow((di.CenterY - (body.y - mOffset.y)), 2), 0.5) < (32.0f+ 21.0f + 20.0f )
						&& di.AlphaForCanvas != 0) {
						di.AlphaForCanvas = 0;
						// In the first pickup row, power2 gives 800 power, power3 gives 800 power
						// and 800 boost, and anything else (power1) gives 400.
						if (di.ResourceId.equals("power2")) {
							mPower += 800;
						} else if(di.ResourceId.equals("power3")) {
							mNitrogen += 800;
							mPower += 800;
						} else {
							mPower += 400;
						}
					}
				}

				for (DrawItem di: m_list_realPower2) {
					if (Math.pow(Math.pow((di.CenterX - (body.x - mOffset.x)), 2) + Math.pow((di.CenterY - (body.y - mOffset.y)), 2), 0.5) < (32.0f+ 21.0f + 20.0f )
						&& di.AlphaForCanvas != 0) {
						di.AlphaForCanvas = 0;
						// In the second row, power1 gives 400, power3 gives 800 of each, and
						// anything else (power4) gives 200 of each.
						if (di.ResourceId.equals("power1")) {
							mPower += 400;
						} else if(di.ResourceId.equals("power3")) {
							mNitrogen += 800;
							mPower += 800;
						} else {
							mPower += 200;
							mNitrogen += 200;
						}
					}
				}

				// The flame is removed every frame and re-added only on thrust frames, so it
				// disappears as soon as thrust stops.
				mJetEngine.remove(mPowerDI.Id);
				// While on the rope, jet thrust is off, and body parts get fixed impulses whenever
				// the rope reports it needs force.
				if (mIsConnect) {
					if (rope.isNeedForce()) {
						mPhysicsEngine.applyimpulseById("body", 100.0f, 100.0f);
						// Thigh and calf are pushed only while their bodies still have joints
						// attached.
						if (mPhysicsEngine.getBodyByID("thigh").getJointList().size() > 0) {
							mPhysicsEngine.applyimpulseById("thigh", 200.0f, 200.0f);
						}
						if (mPhysicsEngine.getBodyByID("calf").getJointList().size() > 0) {
							mPhysicsEngine.applyimpulseById("calf", 200.0f, 200.0f);
						}
						mPhysicsEngine.applyimpulseById("head", 100.0f, 100.0f);
						mPhysicsEngine.applyimpulseById("jetequ", 200.0f, 200.0f);
						mPhysicsEngine.applyimpulseById("arm", 100.0f, 100.0f);
						mPhysicsEngine.applyimpulseById("lowerarm", 100.0f, 100.0f);
					}
				} else {
					// Thrust starts when there is power and speedY, the vertical scroll computed
					// above, is not positive. That value is 0 whenever the camera held still, so
					// thrust can start even while the body rises below mid-screen.
					if (mIsJet || (mPower > 0 && speedY <= 0)) {
						// The start sound plays only on the frame thrust begins, choosing the
						// boost variant when mNitrogen > 0.
						if (!mIsJet && (mPower > 0 && speedY <= 0)) {
							if (mNitrogen > 0) {
								SoundEngine.getInstance().playSound("sound_jet2");
							} else {
								SoundEngine.getInstance().playSound("sound_jet");
							}
						}
						mIsJet = true;
						float a = mPhysicsEngine.getBodyByID("jetequ").getAngle();
						// Places the flame 31 units behind "jetequ" along its angle, converted to
						// screen space with the offset from before this frame's scroll.
						mPowerDI.CenterX = (mPhysicsEngine.getWorldCenter("jetequ").x - (mOffset.x - speedX)) - 31 * (float) Math.cos(-a);
						mPowerDI.CenterY = (mPhysicsEngine.getWorldCenter("jetequ").y - (mOffset.y - speedY)) - 31 * (float) Math.sin(-a);
						mPowerDI.Angle =  a;
						mJetEngine.addToDrawList(mPowerDI);
						// The thrust angle falls from straight up at height 0 to level at the
						// ceiling (1400, or 2600 with boost). At y = 700 and a ceiling of 1400 it
						// is 45 degrees, so a 200 push gives about 141 on each axis.
						float jety = body.y;
						int maxhight = 1400;
						if (mNitrogen > 0) {
							maxhight = 2600;
						}
						if (jety > maxhight) {
							jety = maxhight;
						}

						float jeta = (float) Math.toRadians(90 - 90 * jety / maxhight);
						// Boost doubles the push to 400 on both the head and the lower arm.
						int f = 200;
						if (mNitrogen > 0) {
							f = 400;
						}
						mPhysicsEngine.applyimpulseById("head", f *(float) Math.cos(jeta), f*(float) Math.sin(jeta));
						mPhysicsEngine.applyimpulseById("lowerarm", f* (float) Math.cos(jeta), f * (float) Math.sin(jeta));
						// The animation is registered once, when the flame has none, so its
						// variant is fixed for as long as that registration lasts.
						if (mAnimationFileterEngine.queryAnimationByItem(mPowerDI.Id) == null) {
							mAnimationFileterEngine.registFrameAnimation(mPowerDI.Id, mNitrogen > 0 ? "anim_nitrongen"  : "anim_jetpower");
						}
						// Each thrust frame costs 8 power, so a 400 pickup lasts 50 frames;
						// reaching 0 ends thrust.
						mPower -= 8;
						if (mPower <= 0) {
							mPower = 0;
							mIsJet = false;
						}
						// Boost drains at the same rate but does not stop thrust itself.
						mNitrogen -= 8;
						if (mNitrogen <= 0) {
							mNitrogen = 0;
						}
					}
				}
				// Gameplay touches: the pause button first, then rope attach or release.
				if (te != null && te.IsTouchDown) {
					float x = te.TouchX;
					float y = te.TouchY;
					ArrayList<EventItem> eventItems = mMenuEngineGaming.QueryItems(x, y, 0.0f, 0.0f);
					if (eventItems.size() > 0) {
						for (EventItem event: eventItems) {
							// Pausing returns at once, so this frame skips the HUD and draw; the
							// paused branch draws from the next frame.
							if (event.id.equals("p_id")) {
								SoundEngine.getInstance().playSound("sound_click");
								mIsPause = true;
								((JetFlyStart)mApp).myHandler.sendEmptyMessage(2);
								return;
							}
						}
					}
					// Touch coordinates are in screen space with y growing upward (top = CenterY +
					// Height / 2). Front buildings are tested first, then sky buildings.
					if (!mIsConnect) {
						for (int i = 0; i < m_list_realBuildings.size(); i++) {
							DrawItem di = m_list_realBuildings.get(i);
							float left = di.CenterX - di.Width / 2;
							float right = left + di.Width;
							float top = di.CenterY + di.Height / 2;
							float bottom = top - di.Height;
							if (x >= left && x <= right && y >= bottom && y <= top) {
								SoundEngine.getInstance().playSound("sound_connect");
								// The rope joins the lower arm to the touched point converted to
								// world space by adding the camera offset.
								rope.Connect(mPhysicsEngine.getBodyByID("lowerarm"), new Vector2(mOffset.x + x, mOffset.y + y));
								mIsConnect = true;
								break;
							}
						}			
						for (int i = 0; i < m_list_skyBuildings.size(); i++) {
							DrawItem di = m_list_skyBuildings.get(i);
							float left = di.CenterX - di.Width / 2;
							float right = left + di.Width;
							float top = di.CenterY + di.Height / 2;
							float bottom = top - di.Height;
							if (x >= left && x <= right && y >= bottom && y <= top) {
								SoundEngine.getInstance().playSound("sound_connect");
								rope.Connect(mPhysicsEngine.getBodyByID("lowerarm"), new Vector2(mOffset.x + x, mOffset.y + y));
								mIsConnect = true;
								break;
							}
						}
					} else {
						rope.destroyRope();
						mIsConnect = false;
					}
				}
				
				// HUD texts are pinned to the top-right of the visible area by adding the scaled
				// screen offset.
				mInfoengine.setInfoText("jetpower", "game_info_font", "Power  " + mPower, -1, 590 + DrawEngine.getInstance().getScaleOffsetX() / DrawEngine.getInstance().getScaleX(), 460 + DrawEngine.getInstance().getScaleOffsetY() / DrawEngine.getInstance().getScaleY());			
				mInfoengine.setInfoText("jetPHdistance", "game_info_font", "Farest  " + mPersonelHD, -1, 530 + DrawEngine.getInstance().getScaleOffsetX() / DrawEngine.getInstance().getScaleX(), 40 + DrawEngine.getInstance().getScaleOffsetY() / DrawEngine.getInstance().getScaleY());
				mInfoengine.setInfoText("jetdistance", "game_info_font", "Distance  " + mDistance, -1, 530 + DrawEngine.getInstance().getScaleOffsetX() / DrawEngine.getInstance().getScaleX(), 70 + DrawEngine.getInstance().getScaleOffsetY() / DrawEngine.getInstance().getScaleY());
				mInfoengine.setInfoText("jettime", "game_info_font", "Time  " + Math.round(mTime) + mGameModeTime, -1, 560 + DrawEngine.getInstance().getScaleOffsetX() / DrawEngine.getInstance().getScaleX(), 100 + DrawEngine.getInstance().getScaleOffsetY() / DrawEngine.getInstance().getScaleY());
				if (GamingScenes.UserData.fps == 0) {
					mInfoengine.setInfoText("jetfps", "game_info_font", "FPS " + mApp.getCanvasGraphic().getFPS(), -1, 20 - DrawEngine.getInstance().getScaleOffsetX() / DrawEngine.getInstance().getScaleX() , 40 + DrawEngine.getInstance().getScaleOffsetY() / DrawEngine.getInstance().getScaleY());
				}
				DrawEngine.getInstance().Draw(mApp.getCanvasGraphic().getCanvas());
			}
		}catch (Exception e) {
			Log.e("JetFlyGameLogicEngine", "frame failed", e);
		}
	}

	/**
	 * The ground strip spans the screen width, so it moves only vertically.
	 */
	private void stepBackground(float sx, float sy) {
		mBackgroundEngine3.moveBySpeed("ground", 0, sy);
	}

	/**
	 * Re-adds each item to layer three every frame, then moves it by the full scroll.
	 */
	private void stepRealBuilding(float sx, float sy) {
		for (int i = 0; i < m_list_realBuildings.size(); i++) {
			DrawItem di = m_list_realBuildings.get(i);
			this.mBackgroundEngine3.addToDrawList(di);
			this.mBackgroundEngine3.moveBySpeed(di.Id, sx, sy);
		}
		// Reads the first item, so the list must not be empty. At most one item is recycled per
		// frame, once its right edge is at or past x = -167; the new one is appended before the
		// old is removed, keeping the count constant.
		float firstBuilding_X = m_list_realBuildings.get(0).CenterX;
		float firstBuildingHWidth = m_list_realBuildings.get(0).Width / 2;
		if (firstBuilding_X + firstBuildingHWidth <= -167 ) {
			birthOneRealBuilding();
			removeOneRealBuilding(); 
		}
	}

	/**
	 * Sky buildings share layer three and scroll at full speed like the front buildings.
	 */
	private void stepSkyBuilding(float sx, float sy) {
		for (int i = 0; i < m_list_skyBuildings.size(); i++) {
			DrawItem di = m_list_skyBuildings.get(i);
			this.mBackgroundEngine3.addToDrawList(di);
			this.mBackgroundEngine3.moveBySpeed(di.Id, sx, sy);
		}
		float firstBuilding_X = m_list_skyBuildings.get(0).CenterX;
		float firstBuildingHWidth = m_list_skyBuildings.get(0).Width / 2;
		if (firstBuilding_X + firstBuildingHWidth <= -167 ) {
			birthOneSkyBuilding();
			removeOneSkyBuilding(); 
		}	
	}

	/**
	 * Back sky buildings move at half the horizontal scroll on layer one.
	 */
	private void stepBackSkyBuilding(float sx, float sy) {
		for (int i = 0; i < m_list_backskyBuildings.size(); i++) {
			DrawItem di = m_list_backskyBuildings.get(i);
			this.mBackgroundEngine1.addToDrawList(di);
			this.mBackgroundEngine1.moveBySpeed(di.Id, sx * 0.5f, sy);
		}
		float firstBuilding_X = m_list_backskyBuildings.get(0).CenterX;
		float firstBuildingHWidth = m_list_backskyBuildings.get(0).Width / 2;
		if (firstBuilding_X + firstBuildingHWidth <= -167 ) {
			birthOneBackSkyBuilding();
			removeOneBackSkyBuilding(); 
		}
	}

	/**
	 * Pickups spin 5 degrees per frame, wrapping to 0 at 360, and scroll at full speed on layer
	 * four.
	 */
	private void stepPower(float sx, float sy) {
		for (int i = 0; i < m_list_realPower.size(); i++) {
			DrawItem di = m_list_realPower.get(i);
			di.Angle += (float) Math.toRadians(5);
			if (Math.toDegrees(di.Angle) >= 360) {
				di.Angle = 0;
			}
			this.mBackgroundEngine4.addToDrawList(di);
			this.mBackgroundEngine4.moveBySpeed(di.Id, sx, sy);
		}
		float firstBuilding_X = m_list_realPower.get(0).CenterX;
		float firstBuildingHWidth = m_list_realPower.get(0).Width / 2;
		if (firstBuilding_X + firstBuildingHWidth <= -167 ) {
			birthOnePower();
			removeOnePower(); 
		}
	}

	/**
	 * Same spin and scroll as stepPower, for the high pickup row.
	 */
	private void stepPower2(float sx, float sy) {
		for (int i = 0; i < m_list_realPower2.size(); i++) {
			DrawItem di = m_list_realPower2.get(i);
			di.Angle += (float) Math.toRadians(5);
			if (Math.toDegrees(di.Angle) >= 360) {
				di.Angle = 0;
			}
			this.mBackgroundEngine4.addToDrawList(di);
			this.mBackgroundEngine4.moveBySpeed(di.Id, sx, sy);
		}
		float firstBuilding_X = m_list_realPower2.get(0).CenterX;
		float firstBuildingHWidth = m_list_realPower2.get(0).Width / 2;
		if (firstBuilding_X + firstBuildingHWidth <= -167 ) {
			birthOnePower2();
			removeOnePower2(); 
		}
	}

	/**
	 * Back buildings move at 0.6 of the horizontal scroll.
	 */
	private void stepBackBuilding(float sx, float sy) {
		for (int i = 0; i < m_list_backBuildings.size(); i++) {
			DrawItem di = m_list_backBuildings.get(i);
			this.mBackgroundEngine2.addToDrawList(di);
			this.mBackgroundEngine2.moveBySpeed(di.Id, sx * 0.6f, sy);
		}
		float firstBuilding_X = m_list_backBuildings.get(0).CenterX;
		float firstBuildingHWidth = m_list_backBuildings.get(0).Width / 2;
		if (firstBuilding_X + firstBuildingHWidth <= -167 ) {
			birthOneBackBuilding();
			removeOneBackBuilding(); 
		}
	}

	/**
	 * The farthest buildings move at 0.4 of the horizontal scroll on layer one.
	 */
	private void stepBack2Building(float sx, float sy) {
		for (int i = 0; i < m_list_back2Buildings.size(); i++) {
			DrawItem di = m_list_back2Buildings.get(i);
			this.mBackgroundEngine1.addToDrawList(di);
			this.mBackgroundEngine1.moveBySpeed(di.Id, sx * 0.4f, sy);
		}
		float firstBuilding_X = m_list_back2Buildings.get(0).CenterX;
		float firstBuildingHWidth = m_list_back2Buildings.get(0).Width / 2;
		if (firstBuilding_X + firstBuildingHWidth <= -167 ) {
			birthOneBack2Building();
			removeOneBack2Building(); 
		}
	}

	/**
	 * The first cloud row moves at 0.2 of the horizontal scroll.
	 */
	private void stepClound(float sx, float sy) {
		for (int i = 0; i < m_list_clound.size(); i++) {
			DrawItem di = m_list_clound.get(i);
			this.mBackgroundEngine1.addToDrawList(di);
			this.mBackgroundEngine1.moveBySpeed(di.Id, sx * 0.2f, sy);
		}
		float firstBuilding_X = m_list_clound.get(0).CenterX;
		float firstBuildingHWidth = m_list_clound.get(0).Width / 2;
		if (firstBuilding_X + firstBuildingHWidth <= -167 ) {
			birthOneClound();
			removeOneClound(); 
		}
	}

	/**
	 * The second cloud row moves at 0.1 of the horizontal scroll on layer one.
	 */
	private void stepClound2(float sx, float sy) {
		for (int i = 0; i < m_list_clound2.size(); i++) {
			DrawItem di = m_list_clound2.get(i);
			this.mBackgroundEngine1.addToDrawList(di);
			this.mBackgroundEngine1.moveBySpeed(di.Id, sx * 0.1f, sy);
		}
		float firstBuilding_X = m_list_clound2.get(0).CenterX;
		float firstBuildingHWidth = m_list_clound2.get(0).Width / 2;
		if (firstBuilding_X + firstBuildingHWidth <= -167 ) {
			birthOneClound2();
			removeOneClound2(); 
		}
	}

	/**
	 * The third cloud row also moves at 0.1, but on layer three.
	 */
	private void stepClound3(float sx, float sy) {
		for (int i = 0; i < m_list_clound3.size(); i++) {
			DrawItem di = m_list_clound3.get(i);
			this.mBackgroundEngine3.addToDrawList(di);
			this.mBackgroundEngine3.moveBySpeed(di.Id, sx * 0.1f, sy);
		}
		float firstBuilding_X = m_list_clound3.get(0).CenterX;
		float firstBuildingHWidth = m_list_clound3.get(0).Width / 2;
		if (firstBuilding_X + firstBuildingHWidth <= -167 ) {
			birthOneClound3();
			removeOneClound3(); 
		}
	}

	/**
	 * Each spy also moves right by its own colorInt per frame, unless it is beyond x = 1500, where
	 * only the scroll applies.
	 */
	private void stepSpy(float sx, float sy) {
		for (int i = 0; i < m_list_spy.size(); i++) {
			DrawItem di = m_list_spy.get(i);
			this.mBackgroundEngine3.addToDrawList(di);
			if (di.CenterX > 1500) {
				this.mBackgroundEngine3.moveBySpeed(di.Id, sx, sy);
			} else {
				this.mBackgroundEngine3.moveBySpeed(di.Id, di.colorInt + sx, sy);
			}
		}
		// In the non-game scene, spies fly right and are recycled when the first reaches x = 1000,
		// with the new one spawned at -50; in game they recycle at the left edge like the scenery.
		if (!mIsGaming) {
			if (m_list_spy.get(0).CenterX >= 1000 ) {
				birthOneSpy();
				removeOneSpy(); 
			}
		} else {
			float firstBuilding_X = m_list_spy.get(0).CenterX;
			float firstBuildingHWidth = m_list_spy.get(0).Width / 2;
			if (firstBuilding_X + firstBuildingHWidth <= -167 ) {
				birthOneSpy();
				removeOneSpy(); 
			}
		}
	}

	/**
	 * Planes follow the same rules as spies: their own rightward speed below x = 1500, and
	 * recycling by mode.
	 */
	private void stepPlane(float sx, float sy) {
		for (int i = 0; i < m_list_plane.size(); i++) {
			DrawItem di = m_list_plane.get(i);
			this.mBackgroundEngine3.addToDrawList(di);	
			if (di.CenterX > 1500) {
				this.mBackgroundEngine3.moveBySpeed(di.Id, sx, sy);
			} else {
				this.mBackgroundEngine3.moveBySpeed(di.Id, di.colorInt + sx, sy);
			}
		}
		if (!mIsGaming) {
			if (m_list_plane.get(0).CenterX >= 1000 ) {
				birthOnePlane();
				removeOnePlane(); 
			}
		} else {
			float firstBuilding_X = m_list_plane.get(0).CenterX;
			float firstBuildingHWidth = m_list_plane.get(0).Width / 2;
			if (firstBuilding_X + firstBuildingHWidth <= -167 ) {
				birthOnePlane();
				removeOnePlane(); 
			}
		}	
	}

	/**
	 * Appends a front building and returns 0, or -1 if there is no last item to chain from. A
	 * GameException from the resource lookup is swallowed and nothing is added.
	 */
	private int birthOneRealBuilding() {
		int kind = getKindByRate(ALL_REALBUILDING_KINDS, ALL_REALBUILDING_KINDS_RATES);
		int distance;
		// In mode 3 the gaps widen with distance: ra is mDistance / 20000, at least 1. At 45000,
		// ra is 2 and the gap is 240 to 390; in the other modes it is 120 to 270.
		if (GamingScenes.UserData.gamemode == 3) {
			int ra = mDistance / 20000;
			if (ra == 0) {
				ra = 1;
			}
			distance = (int) Math.round(Math.random() * 150 + ra * 120);
		} else {
			distance = (int) Math.round(Math.random() * (120 + 1 * 30) + 120);
		}
		try {
			// The first building is centred at x = -50. Its bottom sits on the ground line at y =
			// mMovedY, since CenterY is half the bitmap height (integer-divided) plus mMovedY.
			if (m_list_realBuildings.size() == 0) {
				DrawItem newBuilding = new DrawItem();
				newBuilding.Id = "l" + kind + "_" + 0;
				newBuilding.ResourceId = "l" + kind;
				// If the bitmap is missing, the item is still added with DrawItem's default size
				// and position.
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					newBuilding.CenterX = -50.0f;
					newBuilding.CenterY = bp.getHeight() / 2 + mMovedY;
				}
				m_list_realBuildings.add(newBuilding);
			} else {
				if (m_list_realBuildings.size() <= 0) {
					return -1;
				}
				DrawItem lastBuilding = m_list_realBuildings.get(m_list_realBuildings.size() - 1);
				if (lastBuilding == null) {
					return -1;			
				}
				// The new left edge is the last building's right edge plus the gap, and CenterX
				// adds half the new width.
				float x = lastBuilding.CenterX + lastBuilding.Width / 2 + distance;
				DrawItem newBuilding = new DrawItem();
				newBuilding.Id = "l" + kind + "_" + (realBuildingIndex++);
				newBuilding.ResourceId = "l" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					newBuilding.CenterX = newBuilding.Width / 2 + x;
					newBuilding.CenterY = (bp.getHeight() / 2) + mMovedY;
				}
				m_list_realBuildings.add(newBuilding);
			}

		} catch (GameException e) {
		}
		return 0;
	}

	/**
	 * Back buildings use gaps of 220 to 320. The new CenterX is the last CenterX plus its full
	 * width plus the gap.
	 */
	private int birthOneBackBuilding() {
		int kind = getKindByRate(ALL_REALBUILDING_KINDS, ALL_REALBUILDING_KINDS_RATES);
		int distance  = (int) Math.round(Math.random() * 100 + 220);
		try {
			if (m_list_backBuildings.size() == 0) {
				DrawItem newBuilding = new DrawItem();
				newBuilding.Id = "bl" + kind + "_" + 0;
				newBuilding.ResourceId = "bl" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					newBuilding.CenterX = -50.0f;
					newBuilding.CenterY = bp.getHeight() / 2 + mMovedY;
				}
				m_list_backBuildings.add(newBuilding);
			} else {
				if (m_list_backBuildings.size() <= 0) {
					return -1;
				}
				DrawItem lastBuilding = m_list_backBuildings.get(m_list_backBuildings.size() - 1);
				if (lastBuilding == null) {
					return -1;			
				}
				float x = lastBuilding.CenterX + lastBuilding.Width  + distance;
				DrawItem newBuilding = new DrawItem();
				newBuilding.Id = "bl" + kind + "_" + (backBuildingIndex++);
				newBuilding.ResourceId = "bl" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					newBuilding.CenterX = x;
					newBuilding.CenterY = (bp.getHeight() / 2) + mMovedY;
				}
				m_list_backBuildings.add(newBuilding);
			}

		} catch (GameException e) {
		}
		return 0;
	}

	/**
	 * The farthest buildings chain the same way as the back buildings, with gaps of 180 to 280.
	 */
	private int birthOneBack2Building() {
		int kind = getKindByRate(ALL_REALBUILDING_KINDS, ALL_REALBUILDING_KINDS_RATES);
		int distance = (int) Math.round(Math.random() * 100 + 180);
		try {
			if (m_list_back2Buildings.size() == 0) {
				DrawItem newBuilding = new DrawItem();
				newBuilding.Id = "b2l" + kind + "_" + 0;
				newBuilding.ResourceId = "b2l" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					newBuilding.CenterX = -50.0f;
					newBuilding.CenterY = bp.getHeight() / 2 + mMovedY;
				}
				m_list_back2Buildings.add(newBuilding);
			} else {
				if (m_list_back2Buildings.size() <= 0) {
					return -1;
				}
				DrawItem lastBuilding = m_list_back2Buildings.get(m_list_back2Buildings.size() - 1);
				if (lastBuilding == null) {
					return -1;			
				}
				float x = lastBuilding.CenterX + lastBuilding.Width  + distance;
				DrawItem newBuilding = new DrawItem();
				newBuilding.Id = "b2l" + kind + "_" + (back2BuildingIndex++);
				newBuilding.ResourceId = "b2l" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					newBuilding.CenterX = x;
					newBuilding.CenterY = (bp.getHeight() / 2) + mMovedY;
				}
				m_list_back2Buildings.add(newBuilding);
			}

		} catch (GameException e) {
		}
		return 0;
	}

	/**
	 * Rounding 1 + 11 × random gives 1 and 12 half weight. Kind 3 (9 to 12) comes up 3.5/11, about
	 * 32%; kind 2 (6 to 8) 3/11, about 27%; kind 1 the remaining 4.5/11, about 41%.
	 */
	private int birthOnePower() {
		int kind = (int) Math.round(Math.random() * (12 - 1) + 1);
		if (kind == 12 || kind == 11 || kind == 10 || kind == 9) {
			kind = 3;
		} else if(kind == 8 || kind == 7 || kind == 6) {
			kind = 2;
		} else {
			kind = 1;
		}
		// Pickups are spaced 200 to 800 apart and float 100 to 1400 above the ground line; the
		// first sits at (500, mMovedY + 500).
		int distanceX  = (int) Math.round(Math.random() * 600 + 200);
		int distanceY = (int) Math.round(Math.random() * 1300 + 100);
		try {
			if (m_list_realPower.size() == 0) {
				DrawItem newPower = new DrawItem();
				newPower.Id = "p" + kind + "_" + 0;
				newPower.ResourceId = "power" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newPower.ResourceId);
				if (bp != null) {
					newPower.Width = bp.getWidth();
					newPower.Height = bp.getHeight();
					newPower.CenterX = 500.0f;
					newPower.CenterY = mMovedY + 500.0f;
				}
				m_list_realPower.add(newPower);
			} else {
				if (m_list_realPower.size() <= 0) {
					return -1;
				}
				DrawItem lastBuilding = m_list_realPower.get(m_list_realPower.size() - 1);
				if (lastBuilding == null) {
					return -1;			
				}
				float x = lastBuilding.CenterX + lastBuilding.Width / 2  + distanceX;
				DrawItem newPower = new DrawItem();
				newPower.Id = "p" + kind + "_" + (realPowerIndex++);
				newPower.ResourceId = "power" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newPower.ResourceId);
				if (bp != null) {
					newPower.Width = bp.getWidth();
					newPower.Height = bp.getHeight();
					newPower.CenterX = newPower.Width / 2 + x;
					newPower.CenterY = distanceY + mMovedY;
				}
				m_list_realPower.add(newPower);
			}

		} catch (GameException e) {
		}
		return 0;
	}

	/**
	 * High-row pickups: kind 3 at 3.5/11, power1 at 1/11, and power4 the remaining 6.5/11, about
	 * 59%.
	 */
	private int birthOnePower2() {
		int kind = (int) Math.round(Math.random() * (12 - 1) + 1);
		if (kind == 12 || kind == 11 || kind == 10 || kind == 9) {
			kind = 3;
		} else if(kind == 8) {
			kind = 1;
		} else {
			kind = 4;
		}
		// Spaced 200 to 400 apart at heights 1800 to 2600, above the first row.
		int distanceX  = (int) Math.round(Math.random() * 200 + 200);
		int distanceY = (int) Math.round(Math.random() * 800 + 1800);
		try {
			if (m_list_realPower2.size() == 0) {
				DrawItem newPower = new DrawItem();
				newPower.Id = "p2" + kind + "_" + 0;
				newPower.ResourceId = "power" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newPower.ResourceId);
				if (bp != null) {
					newPower.Width = bp.getWidth();
					newPower.Height = bp.getHeight();
					newPower.CenterX = 500.0f;
					newPower.CenterY = distanceY + mMovedY;
				}
				m_list_realPower2.add(newPower);
			} else {
				if (m_list_realPower2.size() <= 0) {
					return -1;
				}
				DrawItem lastBuilding = m_list_realPower2.get(m_list_realPower2.size() - 1);
				if (lastBuilding == null) {
					return -1;			
				}
				float x = lastBuilding.CenterX + lastBuilding.Width / 2  + distanceX;
				DrawItem newPower = new DrawItem();
				newPower.Id = "p2" + kind + "_" + (realPower2Index++);
				newPower.ResourceId = "power" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newPower.ResourceId);
				if (bp != null) {
					newPower.Width = bp.getWidth();
					newPower.Height = bp.getHeight();
					newPower.CenterX = newPower.Width / 2 + x;
					newPower.CenterY = distanceY + mMovedY;
				}
				m_list_realPower2.add(newPower);
			}

		} catch (GameException e) {
		}
		return 0;
	}

	/**
	 * Cloud kinds 1 to 5, with 1 and 5 at half weight. In game the gaps are 300 to 500 and heights
	 * 600 to 900; the non-game scene packs them lower, with gaps of 300 to 450 and heights of 300
	 * to 520.
	 */
	private int birthOneClound() {
		int kind = (int) Math.round(Math.random() * 4 + 1);
		int distancex = (int) Math.round(Math.random() * 200 + 300);
		int distancey = (int) Math.round(Math.random() * 300 + 600);
		if (!mIsGaming) {
			distancex = (int) Math.round(Math.random() * 150 + 300);
			distancey = (int) Math.round(Math.random() * 220 + 300);		
		}
		try {
			if (m_list_clound.size() == 0) {
				DrawItem newBuilding = new DrawItem();
				newBuilding.Id = "c" + kind + "_" + 0;
				newBuilding.ResourceId = "c" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					newBuilding.CenterX = 150.0f;
					newBuilding.CenterY = distancey + mMovedY;
				}
				m_list_clound.add(newBuilding);
			} else {
				if (m_list_clound.size() <= 0) {
					return -1;
				}
				DrawItem lastBuilding = m_list_clound.get(m_list_clound.size() - 1);
				if (lastBuilding == null) {
					return -1;			
				}
				float x = lastBuilding.CenterX + lastBuilding.Width / 2  + distancex;
				DrawItem newBuilding = new DrawItem();
				newBuilding.Id = "c" + kind + "_" + (cloudIndex++);
				newBuilding.ResourceId = "c" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					newBuilding.CenterX = newBuilding.Width / 2 + x;
					newBuilding.CenterY = distancey + mMovedY;
				}
				m_list_clound.add(newBuilding);
			}

		} catch (GameException e) {
		}
		return 0;
	}

	/**
	 * Second-row clouds sit 800 to 1600 up, with gaps of 100 to 250.
	 */
	private int birthOneClound2() {
		int kind = (int) Math.round(Math.random() * 4 + 1);
		int distancex = (int) Math.round(Math.random() * 150 + 100);
		int distancey = (int) Math.round(Math.random() * 800 + 800);
		try {
			if (m_list_clound2.size() == 0) {
				DrawItem newBuilding = new DrawItem();
				// The "c2" prefix keeps these ids apart from the first row's "c" ids while reusing
				// the same bitmaps, since both rows share layer one.
				newBuilding.Id = "c2" + kind + "_" + 0;
				newBuilding.ResourceId = "c" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					newBuilding.CenterX = 150.0f;
					newBuilding.CenterY = distancey + mMovedY;
				}
				m_list_clound2.add(newBuilding);
			} else {
				if (m_list_clound2.size() <= 0) {
					return -1;
				}
				DrawItem lastBuilding = m_list_clound2.get(m_list_clound2.size() - 1);
				if (lastBuilding == null) {
					return -1;			
				}
				float x = lastBuilding.CenterX + lastBuilding.Width / 2  + distancex;
				DrawItem newBuilding = new DrawItem();
				newBuilding.Id = "c2" + kind + "_" + (cloud2Index++);
				newBuilding.ResourceId = "c" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					newBuilding.CenterX = newBuilding.Width / 2 + x;
					newBuilding.CenterY = distancey + mMovedY;
				}
				m_list_clound2.add(newBuilding);
			}
		} catch (GameException e) {
		}
		return 0;
	}

	/**
	 * Third-row clouds sit 1800 to 2300 up, with gaps of 400 to 550.
	 */
	private int birthOneClound3() {
		int kind = (int) Math.round(Math.random() * 4 + 1);
		int distancex = (int) Math.round(Math.random() * 150 + 400);
		int distancey = (int) Math.round(Math.random() * 500 + 1800);
		try {
			if (m_list_clound3.size() == 0) {
				DrawItem newBuilding = new DrawItem();
				newBuilding.Id = "c3" + kind + "_" + 0;
				newBuilding.ResourceId = "c" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					newBuilding.CenterX = 150.0f;
					newBuilding.CenterY = distancey + mMovedY;
				}
				m_list_clound3.add(newBuilding);
			} else {
				if (m_list_clound3.size() <= 0) {
					return -1;
				}
				DrawItem lastBuilding = m_list_clound3.get(m_list_clound3.size() - 1);
				if (lastBuilding == null) {
					return -1;			
				}
				float x = lastBuilding.CenterX + lastBuilding.Width / 2  + distancex;
				DrawItem newBuilding = new DrawItem();
				newBuilding.Id = "c3" + kind + "_" + (cloud3Index++);
				newBuilding.ResourceId = "c" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					newBuilding.CenterX = newBuilding.Width / 2 + x;
					newBuilding.CenterY = distancey + mMovedY;
				}
				m_list_clound3.add(newBuilding);
			}

		} catch (GameException e) {
		}
		return 0;
	}

	/**
	 * Floating buildings: kind 1 or 2, each about half the time, with the bottom 1600 to 1800
	 * above the ground line.
	 */
	private int birthOneSkyBuilding() {
		int kind = (int) Math.round(Math.random() * 1 + 1);
		int distance;
		// In mode 3, ra is mDistance / 40000, at least 1, so the base gap of 350 doubles from
		// 80000 on; the other modes use 350 to 500.
		if (GamingScenes.UserData.gamemode == 3) {
			int ra = mDistance / 40000;
			if (ra == 0) {
				ra = 1;
			}
			distance = (int) Math.round(Math.random() * 150 + ra * 350);
		} else {
			distance = (int) Math.round(Math.random() * 150 + 350);	
		}
		int hight  = (int) Math.round(Math.random() * 200 + 1600);
		try {
			if (m_list_skyBuildings.size() == 0) {
				DrawItem newBuilding = new DrawItem();
				newBuilding.Id = "fl" + kind + "_" + 0;
				newBuilding.ResourceId = "fl" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					newBuilding.CenterX = -50.0f;
					newBuilding.CenterY = bp.getHeight() / 2 + hight + mMovedY;
				}
				m_list_skyBuildings.add(newBuilding);
			} else {
				if (m_list_skyBuildings.size() <= 0) {
					return -1;
				}
				DrawItem lastBuilding = m_list_skyBuildings.get(m_list_skyBuildings.size() - 1);
				if (lastBuilding == null) {
					return -1;			
				}
				float x = lastBuilding.CenterX + lastBuilding.Width / 2 + distance;
				DrawItem newBuilding = new DrawItem();
				newBuilding.Id = "fl" + kind + "_" + (skyBuildingIndex++);
				newBuilding.ResourceId = "fl" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					newBuilding.CenterX = newBuilding.Width / 2 + x;
					newBuilding.CenterY = (bp.getHeight() / 2) + hight + mMovedY;
				}
				m_list_skyBuildings.add(newBuilding);
			}

		} catch (GameException e) {
		}
		return 0;
	}

	/**
	 * Back sky buildings use gaps of 400 to 550 at the same height range as the sky buildings.
	 */
	private int birthOneBackSkyBuilding() {
		int kind = (int) Math.round(Math.random() * 1 + 1);
		int distance = (int) Math.round(Math.random() * 150 + 400);
		int hight  = (int) Math.round(Math.random() * 200 + 1600);
		try {
			if (m_list_backskyBuildings.size() == 0) {
				DrawItem newBuilding = new DrawItem();
				newBuilding.Id = "bfl" + kind + "_" + 0;
				newBuilding.ResourceId = "bfl" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					newBuilding.CenterX = -50.0f;
					newBuilding.CenterY = bp.getHeight() / 2 + hight + mMovedY;
				}
				m_list_backskyBuildings.add(newBuilding);
			} else {
				if (m_list_backskyBuildings.size() <= 0) {
					return -1;
				}
				DrawItem lastBuilding = m_list_backskyBuildings.get(m_list_backskyBuildings.size() - 1);
				if (lastBuilding == null) {
					return -1;			
				}
				float x = lastBuilding.CenterX + lastBuilding.Width / 2 + distance;
				DrawItem newBuilding = new DrawItem();
				newBuilding.Id = "bfl" + kind + "_" + (backSkyBuildingIndex++);
				newBuilding.ResourceId = "bfl" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					newBuilding.CenterX = newBuilding.Width / 2 + x;
					newBuilding.CenterY = (bp.getHeight() / 2) + hight + mMovedY;
				}
				m_list_backskyBuildings.add(newBuilding);
			}

		} catch (GameException e) {
		}
		return 0;
	}

	/**
	 * Kinds from 1 + 4 × random, rounded: kind 3 from 5 (12.5%), kind 2 from 3 or 4 (50%), kind 1
	 * from 1 or 2 (37.5%).
	 */
	private int birthOneSpy() {
		int kind = (int) Math.round(Math.random() * (5 - 1) + 1);
		if (kind == 5) {
			kind = 3;
		} else if(kind == 4 || kind == 3) {
			kind = 2;
		} else {
			kind = 1;
		}
		// In game, spies are 600 to 750 apart and 1600 to 2800 up; the non-game scene uses heights
		// 400 to 600, and later spies start at x = -50 instead of chaining.
		int distancex = (int) Math.round(Math.random() * 150 + 600);
		int distancey = (int) Math.round(Math.random() * 1200 + 1600); 
		if (!mIsGaming) {
			distancex = (int) Math.round(Math.random() * 150 + 500);
			distancey = (int) Math.round(Math.random() * 200 + 400);
		}
		try {
			if (m_list_spy.size() == 0) {
				DrawItem newBuilding = new DrawItem();
				newBuilding.Id = "spy" + kind + "_" + 0;
				newBuilding.ResourceId = "spy" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					newBuilding.CenterX = 150.0f;
					newBuilding.CenterY = distancey + mMovedY;
					// colorInt here is the spy's own rightward speed per frame, 10 to 16, read by
					// stepSpy.
					newBuilding.colorInt = (int) Math.round(Math.random() * 6 + 10);
				}
				m_list_spy.add(newBuilding);
			} else {
				if (m_list_spy.size() <= 0) {
					return -1;
				}
				DrawItem lastBuilding = m_list_spy.get(m_list_spy.size() - 1);
				if (lastBuilding == null) {
					return -1;			
				}
				float x = lastBuilding.CenterX + lastBuilding.Width / 2  + distancex;
				DrawItem newBuilding = new DrawItem();
				newBuilding.Id = "spy" + kind + "_" + (spyIndex++);
				newBuilding.ResourceId = "spy" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					if (!mIsGaming) {
						newBuilding.CenterX = -50;
					} else {
						newBuilding.CenterX = newBuilding.Width / 2 + x;
					}
					newBuilding.CenterY = distancey + mMovedY;
					newBuilding.colorInt = (int) Math.round(Math.random() * 6 + 10);
				}
				m_list_spy.add(newBuilding);
			}

		} catch (GameException e) {
		}
		return 0;
	}

	/**
	 * Plane kinds use the same weights as spies; in game they are 400 to 550 apart and 500 to 1400
	 * up, and in the non-game scene 50 to 500 up.
	 */
	private int birthOnePlane() {
		int kind = (int) Math.round(Math.random() * (5 - 1) + 1);
		if (kind == 5) {
			kind = 3;
		} else if(kind == 4 || kind == 3) {
			kind = 2;
		} else {
			kind = 1;
		}
		int distancex = (int) Math.round(Math.random() * 150 + 400);
		int distancey = (int) Math.round(Math.random() * 900 + 500);
		if (!mIsGaming) {
			distancex = (int) Math.round(Math.random() * 150 + 300);
			distancey = (int) Math.round(Math.random() * 450 + 50);		
		}
		try {
			if (m_list_plane.size() == 0) {
				DrawItem newBuilding = new DrawItem();
				newBuilding.Id = "plane" + kind + "_" + 0;
				newBuilding.ResourceId = "plane" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					newBuilding.CenterX = -50;
					newBuilding.CenterY = distancey + mMovedY;
					// Planes fly at 5 to 12 per frame; the first plane always enters at x = -50.
					newBuilding.colorInt = (int) Math.round(Math.random() * 7 + 5);
				}
				m_list_plane.add(newBuilding);
			} else {
				if (m_list_plane.size() <= 0) {
					return -1;
				}
				DrawItem lastBuilding = m_list_plane.get(m_list_plane.size() - 1);
				if (lastBuilding == null) {
					return -1;			
				}
				float x = lastBuilding.CenterX + lastBuilding.Width / 2  + distancex;
				DrawItem newBuilding = new DrawItem();
				newBuilding.Id = "plane" + kind + "_" + (planeIndex++);
				newBuilding.ResourceId = "plane" + kind;
				Bitmap bp = ResourceEngine.getInstance().getBitmapResource(newBuilding.ResourceId);
				if (bp != null) {
					newBuilding.Width = bp.getWidth();
					newBuilding.Height = bp.getHeight();
					if (!mIsGaming) {
						newBuilding.CenterX = -50;
					} else {
						newBuilding.CenterX = newBuilding.Width / 2 + x;
					}
					newBuilding.CenterY = distancey + mMovedY;
					newBuilding.colorInt = (int) Math.round(Math.random() * 7 + 5);
				}
				m_list_plane.add(newBuilding);
			}

		} catch (GameException e) {
		}
		return 0;
	}

	/**
	 * Drops the oldest front building from both the list and layer three by id, so it stops being
	 * drawn; returns -1 on an empty list. The other remove helpers do the same for their own list
	 * and layer.
	 */
	private int removeOneRealBuilding() {
		if (m_list_realBuildings.size() > 0) {
			DrawItem oldRealBuilding = m_list_realBuildings.remove(0);
			String id = oldRealBuilding.Id;
			mBackgroundEngine3.remove(id);
			return 0;
		}
		return -1;			
	}

	private int removeOnePower() {
		if (m_list_realPower.size() > 0) {
			DrawItem oldRealBuilding = m_list_realPower.remove(0);
			String id = oldRealBuilding.Id;
			mBackgroundEngine4.remove(id);
			return 0;
		}
		return -1;			
	}

	private int removeOnePower2() {
		if (m_list_realPower2.size() > 0) {
			DrawItem oldRealBuilding = m_list_realPower2.remove(0);
			String id = oldRealBuilding.Id;
			mBackgroundEngine4.remove(id);
			return 0;
		}
		return -1;			
	}

	private int removeOneBackBuilding() {
		if (m_list_backBuildings.size() > 0) {
			DrawItem oldRealBuilding = m_list_backBuildings.remove(0);
			String id = oldRealBuilding.Id;
			mBackgroundEngine2.remove(id);
			return 0;
		}
		return -1;			
	}

	private int removeOneBack2Building() {
		if (m_list_back2Buildings.size() > 0) {
			DrawItem oldRealBuilding = m_list_back2Buildings.remove(0);
			String id = oldRealBuilding.Id;
			mBackgroundEngine1.remove(id);
			return 0;
		}
		return -1;			
	}

	private int removeOneClound() {
		if (m_list_clound.size() > 0) {
			DrawItem oldRealBuilding = m_list_clound.remove(0);
			String id = oldRealBuilding.Id;
			mBackgroundEngine1.remove(id);
			return 0;
		}
		return -1;			
	}

	private int removeOneClound2() {
		if (m_list_clound2.size() > 0) {
			DrawItem oldRealBuilding = m_list_clound2.remove(0);
			String id = oldRealBuilding.Id;
			mBackgroundEngine1.remove(id);
			return 0;
		}
		return -1;			
	}

	private int removeOneClound3() {
		if (m_list_clound3.size() > 0) {
			DrawItem oldRealBuilding = m_list_clound3.remove(0);
			String id = oldRealBuilding.Id;
			mBackgroundEngine3.remove(id);
			return 0;
		}
		return -1;			
	}

	private int removeOneSkyBuilding() {
		if (m_list_skyBuildings.size() > 0) {
			DrawItem oldRealBuilding = m_list_skyBuildings.remove(0);
			String id = oldRealBuilding.Id;
			mBackgroundEngine3.remove(id);
			return 0;
		}
		return -1;			
	}

	private int removeOneBackSkyBuilding() {
		if (m_list_backskyBuildings.size() > 0) {
			DrawItem oldRealBuilding = m_list_backskyBuildings.remove(0);
			String id = oldRealBuilding.Id;
			mBackgroundEngine1.remove(id);
			return 0;
		}
		return -1;			
	}

	private int removeOneSpy() {
		if (m_list_spy.size() > 0) {
			DrawItem oldRealBuilding = m_list_spy.remove(0);
			String id = oldRealBuilding.Id;
			mBackgroundEngine3.remove(id);
			return 0;
		}
		return -1;			
	}

	private int removeOnePlane() {
		if (m_list_plane.size() > 0) {
			DrawItem oldRealBuilding = m_list_plane.remove(0);
			String id = oldRealBuilding.Id;
			mBackgroundEngine3.remove(id);
			return 0;
		}
		return -1;			
	}

	/**
	 * Weighted draw: each kind owns as many slots from 0 as its rate. With the rates above, 0 to 9
	 * map to 1, 10 to 24 to 2, 25 to 44 to 3, 45 to 69 to 4, and 70 to 99 to 5. A random slot 0 to
	 * 99 picks the kind.
	 */
	private int getKindByRate(int[] kinds, int[] rates) {
		result.clear();
		// Arrays of different lengths give -1. Rates must add up to 100, or some draws find no
		// slot.
		if (kinds.length == rates.length) {
			for (int i = 0; i < rates.length; i++) {
				int min = 0;
				for (int k = 0; k < i; k++) {
					min += rates[k];
				}
				for (int j = min; j < min + rates[i]; j++) {
					result.put(j, kinds[i]);
				}
			}
			return result.get((int)((Math.random() * 100)));
		}
		return -1;
	}
	/**
	 * Writes mDistance into the current mode's field when it beats the best read at init, then
	 * saves all four fields.
	 */
	private void updatePersonelHD() {
		if (mDistance > mPersonelHD) {
			String distance = String.valueOf(mDistance);
			int len = distance.length();
			// Left-pads to nine digits, so 12345 becomes "000012345"; longer numbers are kept as
			// they are.
			for (int i = 0; i < (9 - len); i++) {
				distance = "0" + distance;
			}
			String str_0 = mStrPHD.split("_")[0];
			String str_1 = mStrPHD.split("_")[1];
			String str_2 = mStrPHD.split("_")[2];
			String str_3 = mStrPHD.split("_")[3];
			// Modes outside 0 to 3 leave the string unchanged but still write it.
			switch(GamingScenes.UserData.gamemode) {
			case 0:
				mStrPHD = distance + "_" + str_1 + "_" + str_2 + "_" + str_3;
				break;
			case 1:
				mStrPHD = str_0 + "_" + distance + "_" + str_2 + "_" + str_3;
				break;
			case 2:
				mStrPHD = str_0 + "_" + str_1 + "_" + distance + "_" + str_3;
				break;
			case 3:
				mStrPHD = str_0 + "_" + str_1 + "_" + str_2 + "_" + distance;
				break;
			}
			GamingScenes.WriteSettings(mApp, "PersonelHD", mStrPHD);
		}
	}

	/**
	 * Empties the physics world, animations, lists and the scenery, info, jet, pause and in-game
	 * layers, then re-runs init. The result menu layer is not reset here; the replay path resets
	 * it first.
	 */
	private void restart() {
		try {
			this.mPhysicsEngine.Reset();
			this.mAnimationFileterEngine.Reset();
			m_list_realBuildings.clear();
			m_list_backBuildings.clear();
			m_list_back2Buildings.clear();
			m_list_clound.clear();
			m_list_clound2.clear();
			m_list_clound3.clear();
			m_list_realPower.clear();
			m_list_realPower2.clear();
			m_list_skyBuildings.clear();
			m_list_backskyBuildings.clear();
			m_list_spy.clear();
			m_list_plane.clear();
			this.mBackgroundEngine1.Reset();
			mInfoengine.Reset();
			this.mBackgroundEngine2.Reset();
			this.mBackgroundEngine3.Reset();
			this.mBackgroundEngine4.Reset();
			this.mJetEngine.Reset();
			this.mMenuEngineForpause.Reset();
			this.mMenuEngineGaming.Reset();
			this.mAnimationFileterEngine.Reset();
			init(this.mIsGaming);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True after the player picks the menu exit on the pause or result screen.
	 */
	public boolean isOver() {
		return this.mIsOver;
	}

	public int getScore() {
		return 0;
	}

	public void pause() {


	}

	public void resume() {
	}

	/**
	 * Empties the layers and lists; the physics world exists only in game mode, so it is reset and
	 * disposed only then.
	 */
	public void Dispose() {
		this.mBackgroundEngine1.Reset();
		mInfoengine.Reset();
		this.mBackgroundEngine2.Reset();
		this.mBackgroundEngine3.Reset();
		this.mBackgroundEngine4.Reset();
		this.mJetEngine.Reset();
		this.mMenuEngineForpause.Reset();
		this.mMenuEngineGaming.Reset();
		this.mAnimationFileterEngine.Reset();
		m_list_realBuildings.clear();
		m_list_backBuildings.clear();
		m_list_back2Buildings.clear();
		m_list_clound.clear();
		m_list_clound2.clear();
		m_list_clound3.clear();
		m_list_realPower.clear();
		m_list_realPower2.clear();
		m_list_skyBuildings.clear();
		m_list_backskyBuildings.clear();
		m_list_spy.clear();
		m_list_plane.clear();
		if (this.mIsGaming) {
			this.mPhysicsEngine.Reset();
			this.mPhysicsEngine.Dispose();
		}
	}
}
