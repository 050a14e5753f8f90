/*
 * Runs one round of a side-scrolling game. The constructor creates the sprite layers and, in
 * physics mode, a physics world, and registers them with the shared DrawEngine. It then calls
 * resetGame to build the jointed body and the opening scenery. updateFrame takes the latest touch,
 * steps physics, moves a camera to follow the body, shifts each scenery row the other way by its
 * own parallax factor, and then runs the running, game-over or paused branch; scrollAll instead
 * pans the scenery at a fixed speed. Each scenery row is a list of BodyState sprites paired with a
 * SpriteRegistry layer: once the leftmost sprite's right edge reaches x −167 it is dropped, and a
 * new sprite is chained after the rightmost. restartLevel clears everything and calls resetGame
 * again, and screen changes go out as messages to the app's tokenHandler and through the
 * backToMenu flag.
 */
package com.bratevia.jetflyplus2.gameplay;

import android.graphics.Bitmap;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.layer.button.ButtonLayer;
import com.bratevia.game.engine.layer.text.TextLayer;
import com.bratevia.game.audio.SoundEngine;
import com.bratevia.game.engine.render.resource.BitmapCache;
import com.bratevia.game.engine.resource.level.DisplayInfo;
import com.bratevia.game.engine.render.platform.canvas.DrawEngine;
import com.bratevia.game.engine.body.BodySnapshot;
import com.bratevia.game.engine.body.BodyState;
import com.bratevia.game.cache.AnimationCache;
import com.bratevia.game.physics.PhysicsEngine;
import com.bratevia.game.error.GameException;
import com.bratevia.game.math.TouchEvent;
import com.bratevia.jetflyplus2.JetFlyStart;
import com.bratevia.jetflyplus2.physics.contact.GroundContactListener;
import com.bratevia.jetflyplus2.physics.jetboy.JetboyObstacleSpawner;
import com.bratevia.jetflyplus2.physics.hard.HardObstacleSpawner;
import com.bratevia.jetflyplus2.physics.rope.RopeBuilder;
import com.bratevia.jetflyplus2.sprite.SpriteRegistry;
import com.bratevia.jetflyplus2.scene2.GameScene;
import com.bratevia.jetflyplus2.scene2.SceneConstants;
import com.scoreloop.android.coreui.ScoreloopManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs one play screen. It builds the jointed jetboy and the scrolling scenery, follows the body
 * with a camera, and handles jet thrust, the hook rope, pickups and the pause and result menus. It
 * also stores the best distance per game mode. Without physics mode it only pans the scenery,
 * through scrollAll.
 */
public final class GameScreen
{
    /**
     * The ids pickWeighted chooses from. They pair index by index with typeWeights, so id 1 takes
     * weight 10 and id 5 takes weight 30.
     */
    private static final int[] typeIds = {1, 2, 3, 4, 5};
    /**
     * The weights sum to exactly 100 (10+15+20+25+30). pickWeighted needs this, because it looks
     * up an integer drawn from 0 to 99. Example: id 5 owns 30 of those 100 keys, so it is picked
     * about 30% of the time.
     */
    private static int[] typeWeights = {10, 15, 20, 25, 30};
    /**
     * True while a rope joins the lower arm to a tapped landmark or flyer. A second tap clears it,
     * and so does the game-over branch, which destroys the rope.
     */
    private boolean hooked;
    /**
     * One-shot latch for the 20–30 window of the elapsed schedule. It is cleared when elapsed
     * passes 100 and in resetGame; flag30 and flag80 work the same way for their windows.
     */
    private boolean flag20;
    /**
     * Set five seconds of game time after the body touches the ground. From then on distance keeps
     * the value that saveRecord stored.
     */
    private boolean distanceFrozen;
    /**
     * Turns on once there is fuel (score above 0) and the body is not rising. After that it stays
     * on until the thrust loop drains score to 0.
     */
    private boolean jetActive;
    /**
     * Set by tapping the pause icon. Only the back-to-game and restart actions clear it, after
     * their 0.3-second press delay.
     */
    private boolean paused;
    /**
     * Current size of the pause panel while it grows. Both size pairs and their speeds are reset
     * so the animation plays again each time.
     */
    private float pausePanelWidth;
    private float pausePanelHeight;
    private float resultWidth;
    private float resultHeight;
    /**
     * Counts dt after a pause-menu press. Each action waits until this passes 0.3, so the
     * pressed-button art gets drawn first.
     */
    private float pauseClickTimer;
    /**
     * Read through getBackToMenu. The menu button on the result screen sets it, and so does the
     * pause menu's to-menu action.
     */
    private boolean backToMenu;
    private boolean overSoundPlayed;
    private float elapsed;
    private boolean flag80;
    private boolean flag30;
    /**
     * The host application. It is cast to JetFlyStart wherever a message must go to its
     * tokenHandler, so that cast needs a JetFlyStart instance.
     */
    private GameApplication app = null;
    /**
     * Far layer. It holds the background, top clouds, clouds2, deep bottom landmarks and bottom
     * flyers.
     */
    private SpriteRegistry layerFar = null;
    /**
     * Mid layer. Only the bottom landmarks are drawn here.
     */
    private SpriteRegistry layerMid = null;
    /**
     * Near layer. It holds the ground, landmarks, clouds3, flyers, spies and planes.
     */
    private SpriteRegistry layerNear = null;
    /**
     * Holds both powerup lists. Each powerup is registered and translated by name, so names must
     * not repeat within the layer.
     */
    private SpriteRegistry layerPowerups = null;
    private ButtonLayer resultButtons = null;
    private ButtonLayer pauseButtons = null;
    private ButtonLayer hudButtons = null;
    /**
     * Holds only the jet flame sprite, and only on frames while the jet is thrusting.
     */
    private SpriteRegistry layerJet = null;
    /**
     * Added to DrawEngine as a filter. The jet flame's animation is stored here under the flame's
     * sprite name.
     */
    private AnimationCache animations = null;
    private PhysicsEngine physicsWorld = null;
    private TextLayer textLayer = null;
    /**
     * Per-list suffix counters for sprite names. The first sprite of a list is always named with
     * suffix 0, so resetGame starts every counter at 1 to keep names within a list from repeating.
     */
    private int seqLandmark = 0;
    private int seqPowerup = 0;
    private int seqBottomLandmark = 0;
    private int seqBottom2Landmark = 0;
    private int seqCloud1 = 0;
    private int seqCloud2 = 0;
    private int seqFlyer = 0;
    private int seqBottomFlyer = 0;
    private int seqCloud3 = 0;
    private int seqPowerup2 = 0;
    private int seqSpare = 0;
    private int seqSpy = 0;
    private int seqPlane = 0;

    // Camera tracking
    private Vector2 cameraOffset = new Vector2(0.0f, 0.0f);
    /**
     * Body position from the previous frame. A 0 component counts as unset, so on the first frame
     * the delta is 0 instead of a jump from the origin.
     */
    private Vector2 lastBodyPos = new Vector2(0.0f, 0.0f);
    private Vector2 bodyPos = new Vector2(0.0f, 0.0f);
    /**
     * Total shift applied to the scenery, the negative of each camera move added up. The camera
     * clamp keeps them from crossing above 0 once they are negative. Spawned sprites add scrollY
     * to their y so they line up with scenery that has already moved.
     */
    private float scrollX = 0.0f;
    private float scrollY = 0.0f;

    /**
     * Both spawners exist only in physics mode; without physics they stay null.
     */
    private JetboyObstacleSpawner jetBodyBuilder = null;
    private HardObstacleSpawner groundSpawner = null;
    /**
     * Each scenery list runs left to right: index 0 is the next sprite to be recycled, and the
     * last entry is the anchor for the next spawn. A list has to be non-empty before its scroll
     * step runs, because that step reads element 0.
     */
    private List<BodyState> landmarks = null;
    private List<BodyState> bottomLandmarks = null;
    private List<BodyState> bottom2Landmarks = null;
    private List<BodyState> powerups1 = null;
    private List<BodyState> powerups2 = null;
    private List<BodyState> clouds1 = null;
    private List<BodyState> clouds2 = null;
    private List<BodyState> clouds3 = null;
    private List<BodyState> flyers = null;
    private List<BodyState> bottomFlyers = null;
    private List<BodyState> spies = null;
    private List<BodyState> planes = null;
    /**
     * Score is also jet fuel. Pickups add to it, each thrust frame takes 8 from it, and the HUD
     * shows it as Power.
     */
    private int score = 0;
    private int extraCount = 0;
    /**
     * While this is above 0, thrust is 400 instead of 200 and the height cap is 2600 instead of
     * 1400. It also loses 8 on each thrust frame.
     */
    private int nitroCharge = 0;
    /**
     * The body's world x, rounded. It is updated each running frame until distanceFrozen is set.
     */
    private int distance = 0;
    /**
     * Game clock, advanced by a fixed 0.02 per running frame whatever dt is. So the 15, 30 and 60
     * limits count frames: 15 is 750 frames.
     */
    private float elapsedTime = 0.0f;
    /**
     * Flame sprite drawn behind the jet pack. It is placed again on each thrust frame.
     */
    private BodyState jetFlame = null;
    private BodyState background = null;
    private BodyState spareSprite = null;
    private BodyState pauseIcon = null;
    private BodyState resultMenu = null;
    /**
     * Scratch map that pickWeighted rebuilds on every call.
     */
    private HashMap<Integer, Integer> weightTable = null;
    /**
     * Contact listener on the physics world. While isTouchingGround is true, the running branch is
     * left for the game-over branch.
     */
    private GroundContactListener crashChecker = null;
    /**
     * Step sizes for the result and pause animations. They grow each frame, and resetGame sets
     * them back to 2.
     */
    private int resultSlideSpeed = 2;
    private int resultGrowSpeed = 2;
    private int pauseGrowSpeed = 2;
    /**
     * Name of the pause-menu button waiting out its press delay; null when none is waiting.
     */
    private String pressedButton = null;
    /**
     * Best distance for the current game mode, parsed from the record. The HUD shows it as Farest,
     * and saveRecord compares against it.
     */
    private int bestDistance = 0;
    /**
     * Adds 0.02 per game-over frame while grounded. At 5.0 (250 frames) it freezes the distance
     * and saves the record.
     */
    private float crashTimer = 0.0f;
    /**
     * In-memory copy of the four-field record. saveRecord rewrites one field of it and then writes
     * the whole string back.
     */
    private String scoreRecord = null;
    /**
     * Text after the HUD clock showing the mode's time limit; empty for mode 3.
     */
    private String timeSuffix = "";
    /**
     * Replays left, 3 per screen. Each restartLevel uses one, and at 0 the replay and restart
     * buttons are no longer added.
     */
    private int replaysLeft = 3;
    private boolean physicsMode;
    /**
     * Rope used for hooking. resetGame builds a new one for the fresh world on each round.
     */
    private RopeBuilder hookRope;

    // Weighted random picker
    private int pickWeighted(int[] ids, int[] weights)
    {
        // Cleared first so keys from an earlier call cannot survive into this one.
        weightTable.clear();
        // Mismatched arrays return −1 before the table is touched. Callers here always pass the
        // matching typeIds and typeWeights.
        if (ids.length != weights.length)
            return -1;
        // Maps each integer key to an id. Id k takes weights[k] consecutive keys, starting at the
        // sum of the weights before it. With the class tables: id 1 takes 0–9, id 2 takes 10–24,
        // id 3 takes 25–44, id 4 takes 45–69 and id 5 takes 70–99.
        for (int k = 0; k < weights.length; k++)
        {
            // offset is recomputed by adding up the earlier weights on each pass.
            int offset = 0;
            for (int m = 0; m < k; m++)
            {
                offset += weights[m];
            }
            for (int m = offset; m < offset + weights[k]; m++)
            {
                weightTable.put(m, Integer.valueOf(ids[k]));
            }
        }
        // The draw falls in [0, 100), and the cast truncates it to 0–99. Every one of those keys
        // must be in the table, so the weights must sum to at least 100; a missing key returns
        // null, and intValue then throws NullPointerException.
        double pick = Math.random() * 100.0;
        return weightTable.get((int) pick).intValue();
    }

    /**
     * Builds the screen in physics mode (the playable round) or in scenery-only mode. It registers
     * every layer with DrawEngine before resetGame fills them, so the sprites spawned there are
     * drawn from the first frame.
     */
    public GameScreen(GameApplication app, boolean physicsMode) throws GameException
    {
        this.app = app;
        this.physicsMode = physicsMode;
        textLayer = new TextLayer();
        layerFar = new SpriteRegistry();
        layerMid = new SpriteRegistry();
        layerNear = new SpriteRegistry();
        layerPowerups = new SpriteRegistry();
        layerJet = new SpriteRegistry();
        resultButtons = new ButtonLayer();
        pauseButtons = new ButtonLayer();
        hudButtons = new ButtonLayer();
        if (physicsMode)
        {
            // Frame rate and world height configure the physics engine.
            int fps = DisplayInfo.getInstance().getMetrics().fps;
            int worldWidth = DisplayInfo.getInstance().getMetrics().worldWidth;
            int worldHeight = DisplayInfo.getInstance().getMetrics().worldHeight;
            physicsWorld = new PhysicsEngine(fps, worldHeight);
        }
        animations = new AnimationCache();
        // clearQueries drops the queries left by any earlier screen before this screen's layers
        // are added, in the fixed order below.
        DrawEngine.getInstance().addFilter(animations);
        DrawEngine.getInstance().clearQueries();
        DrawEngine.getInstance().addQuery(layerFar);
        DrawEngine.getInstance().addQuery(layerMid);
        DrawEngine.getInstance().addQuery(layerNear);
        DrawEngine.getInstance().addQuery(layerPowerups);
        // The physics world's bodies are added after the scenery and powerups and before the jet
        // flame layer.
        if (physicsMode)
        {
            DrawEngine.getInstance().addQuery(physicsWorld);
        }
        DrawEngine.getInstance().addQuery(layerJet);
        // HUD, menus and text are added only in physics mode; scenery-only mode draws none of
        // them.
        if (physicsMode)
        {
            DrawEngine.getInstance().addQuery(hudButtons);
            DrawEngine.getInstance().addQuery(pauseButtons);
            DrawEngine.getInstance().addQuery(resultButtons);
            DrawEngine.getInstance().addQuery(textLayer);
        }
        DrawEngine.getInstance().resetScroll();
        if (physicsMode)
        {
            jetBodyBuilder = new JetboyObstacleSpawner();
            groundSpawner = new HardObstacleSpawner();
            // Made here so the field is set up front; resetGame replaces it with a new RopeBuilder
            // on every round.
            hookRope = new RopeBuilder(physicsWorld);
        }
        // Must exist before resetGame, whose spawn calls go through pickWeighted.
        weightTable = new HashMap<Integer, Integer>();
        // Built in both modes. In scenery-only mode physicsWorld is still null here.
        crashChecker = new GroundContactListener(physicsWorld);
        cameraOffset = new Vector2(0f, 0f);
        lastBodyPos = new Vector2(0f, 0f);
        bodyPos = new Vector2(0f, 0f);
        // Every list is created before resetGame, whose spawn methods add to them.
        landmarks = new ArrayList<BodyState>();
        bottomLandmarks = new ArrayList<BodyState>();
        bottom2Landmarks = new ArrayList<BodyState>();
        powerups1 = new ArrayList<BodyState>();
        powerups2 = new ArrayList<BodyState>();
        clouds1 = new ArrayList<BodyState>();
        clouds2 = new ArrayList<BodyState>();
        clouds3 = new ArrayList<BodyState>();
        flyers = new ArrayList<BodyState>();
        bottomFlyers = new ArrayList<BodyState>();
        spies = new ArrayList<BodyState>();
        planes = new ArrayList<BodyState>();
        // Jet equipment sprite
        jetFlame = new BodyState();
        jetFlame.width = 42.0f;
        jetFlame.height = 10.0f;
        jetFlame.name = "jetend";
        // Background
        background = new BodyState();
        background.name = "bg_1";
        background.texture = "bg";
        background.width = 854.0f;
        background.height = 480.0f;
        // The 854×480 background is centred at (360, 240), in the same coordinate space as the
        // other fixed HUD positions.
        background.x = 360f;
        background.y = 240f;
        // Pause icon
        pauseIcon = new BodyState();
        pauseIcon.name = "p_id";
        pauseIcon.texture = "gaming_p";
        pauseIcon.width = 70.0f;
        pauseIcon.height = 70.0f;
        // The DrawEngine offset is divided by its scale so the icon stays 35 units inside the
        // visible left edge. Example: offset 60 at scale 1.5 gives x = 35 − 40 = −5.
        pauseIcon.x = 35.0f - DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX();
        pauseIcon.y = 35.0f;
        // Result menu
        resultMenu = new BodyState();
        resultMenu.name = "s_id";
        resultMenu.texture = "result_menubg";
        resultMenu.width = 406.0f;
        resultMenu.height = 326.0f;
        resultMenu.x = 360f;
        // y 450 is the starting point of the result menu. The game-over branch slides it down to
        // 240, and it checks for exactly 450 to spot its first frame.
        resultMenu.y = 450f;
        replaysLeft = 3;
        // Builds the first round. restartLevel calls the same method again for each replay.
        resetGame(physicsMode);
    }

    // Reset game state for new round
    private void resetGame(boolean physicsMode) throws GameException
    {
        // Load record
        scoreRecord = "000000000_000000000_000000000_000000000";
        // The record holds four 9-digit fields joined by underscores, one per game mode value 0 to
        // 3. 39 is its length: 4 × 9 digits plus 3 separators.
        scoreRecord = GameScene.readFile(app, "PersonelHD", 39);
        // Any failure counts as no record: a short record, a non-numeric field, a mode outside 0–3
        // or a null read all give bestDistance 0. Example: record "000001234_…" in mode 0 gives
        // 1234.
        try
        {
            bestDistance = Integer.parseInt(scoreRecord.split("_")[SceneConstants.GAME_MODE]);
        }
        catch (Exception e)
        {
            bestDistance = 0;
        }
        // Setup physics
        if (physicsMode)
        {
            // The suffix shows the limit next to the HUD clock, for example "Time  7/(15)" in mode
            // 0.
            switch (SceneConstants.GAME_MODE)
            {
            case 0:
                timeSuffix = "/(15)";
                break;
            case 1:
                timeSuffix = "/(30)";
                break;
            case 2:
                timeSuffix = "/(60)";
                break;
            case 3:
                timeSuffix = "";
                break;
            default:
                timeSuffix = "";
                break;
            }
            // Creates the named bodies looked up below: head, body, thigh, calf, arm, lowerarm and
            // jetequ. A missing name would break the joint setup that follows.
            jetBodyBuilder.spawnJetboy(physicsWorld);
            // One definition is reused for all six joints. Each block sets the limit fields it
            // needs before initialize. The shoulder turns limits off, so the angles left over from
            // the knee are ignored there.
            RevoluteJointDef hinge = new RevoluteJointDef();
            // Jointed parts do not collide with each other.
            hinge.collideConnected = false;
            // Head-to-body joint
            {
                // The head may tilt 10° either way relative to the body.
                hinge.enableLimit = true;
                hinge.lowerAngle = -(float) Math.toRadians(10.0);
                hinge.upperAngle = (float) Math.toRadians(10.0);
                Body from = physicsWorld.getBody("head");
                Body to = physicsWorld.getBody("body");
                // The anchor sits half the target body's width to the right of its centre. The
                // width is its config width divided by 10. Example: config width 40 gives 4, so
                // the anchor is 2 to the right.
                float anchorX = PhysicsEngine.getData(to).config.width / 10.0f / 2.0f + to.getWorldCenter().x;
                hinge.initialize(from, to, new Vector2(anchorX, to.getWorldCenter().y));
                physicsWorld.createJoint(hinge);
            }
            // Body-to-thigh joint (hip)
            {
                hinge.enableLimit = true;
                // The hip allows −30° to 90°, much more in one direction than the other.
                hinge.lowerAngle = -(float) Math.toRadians(30.0);
                hinge.upperAngle = (float) Math.toRadians(90.0);
                Body from = physicsWorld.getBody("body");
                Body to = physicsWorld.getBody("thigh");
                float anchorX = PhysicsEngine.getData(to).config.width / 10.0f / 2.0f + to.getWorldCenter().x;
                hinge.initialize(from, to, new Vector2(anchorX, to.getWorldCenter().y));
                physicsWorld.createJoint(hinge);
            }
            // Thigh-to-calf joint (knee)
            {
                hinge.enableLimit = true;
                // The knee allows −80° to 0°, so it bends only one way.
                hinge.lowerAngle = -(float) Math.toRadians(80.0);
                hinge.upperAngle = 0.0f;
                Body from = physicsWorld.getBody("thigh");
                Body to = physicsWorld.getBody("calf");
                float anchorX = PhysicsEngine.getData(to).config.width / 10.0f / 2.0f + to.getWorldCenter().x;
                // The knee anchor takes its y from the thigh's centre, unlike the other joints,
                // which use the target body's centre.
                hinge.initialize(from, to, new Vector2(anchorX, from.getWorldCenter().y));
                physicsWorld.createJoint(hinge);
            }
            // Body-to-arm joint (shoulder)
            {
                // The shoulder has no limit, so the arm can swing freely. The rope and thrust
                // impulses on the lower arm make use of this.
                hinge.enableLimit = false;
                Body from = physicsWorld.getBody("body");
                Body to = physicsWorld.getBody("arm");
                float bodyWidth = PhysicsEngine.getData(to).config.width / 10.0f;
                // The shoulder anchor is on the arm's left edge: half its width to the left of its
                // centre.
                float anchorX = to.getWorldCenter().x - bodyWidth / 2.0f;
                hinge.initialize(from, to, new Vector2(anchorX, to.getWorldCenter().y));
                physicsWorld.createJoint(hinge);
            }
            // Arm-to-lowerarm joint (elbow)
            {
                hinge.enableLimit = true;
                // The elbow is nearly rigid, with only ±5° of play.
                hinge.lowerAngle = -(float) Math.toRadians(5.0);
                hinge.upperAngle = (float) Math.toRadians(5.0);
                Body from = physicsWorld.getBody("arm");
                Body to = physicsWorld.getBody("lowerarm");
                float bodyWidth = PhysicsEngine.getData(to).config.width / 10.0f;
                float anchorX = to.getWorldCenter().x - bodyWidth / 2.0f;
                float anchorY = to.getWorldCenter().y;
                hinge.initialize(from, to, new Vector2(anchorX, anchorY));
                physicsWorld.createJoint(hinge);
            }
            // Body-to-jetequip joint
            {
                hinge.enableLimit = true;
                // Equal lower and upper limits of 0 lock the jet pack's angle to the body.
                hinge.lowerAngle = 0.0f;
                hinge.upperAngle = 0.0f;
                Body from = physicsWorld.getBody("body");
                Body to = physicsWorld.getBody("jetequ");
                // The anchor is half the pack's height above its centre, on the same x.
                float anchorY = PhysicsEngine.getData(to).config.height / 10.0f / 2.0f + to.getWorldCenter().y;
                hinge.initialize(from, to, new Vector2(to.getWorldCenter().x, anchorY));
                physicsWorld.createJoint(hinge);
            }
            // Adds the ground obstacles to the same world.
            groundSpawner.spawnHard(physicsWorld);
            // A new rope builder is tied to the world just filled. The one from the constructor or
            // the last round belonged to the old world contents.
            hookRope = new RopeBuilder(physicsWorld);
            // The contact state is reset before the listener is attached, so the new round starts
            // from its cleared state.
            crashChecker.reset();
            physicsWorld.setListener(crashChecker);
        }
        if (physicsMode)
        {
            // Registers the pause icon as a HUD button. The three life icons sit at x 205, 230 and
            // 255, shifted by the same offset-over-scale rule as the pause icon.
            hudButtons.updateButtonState(pauseIcon);
            hudButtons.addButton("hp1", "hp", 24.0f, 24.0f, 205.0f - DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX(), 440.0f);
            hudButtons.addButton("hp2", "hp", 24.0f, 24.0f, 230.0f - DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX(), 440.0f);
            hudButtons.addButton("hp3", "hp", 24.0f, 24.0f, 255.0f - DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX(), 440.0f);
            // Reset panels
            pausePanelWidth = 5.0f;
            pausePanelHeight = 4.0f;
            pauseGrowSpeed = 2;
            resultSlideSpeed = 2;
            resultGrowSpeed = 2;
            // Texture and y 450 are restored so the first game-over frame can be spotted again.
            resultMenu.texture = "result_menubg";
            resultMenu.y = 450f;
        }
        // Reset scroll/position
        cameraOffset.x = 0f;
        cameraOffset.y = 0f;
        lastBodyPos.x = 0f;
        lastBodyPos.y = 0f;
        bodyPos.x = 0f;
        bodyPos.y = 0f;
        scrollX = 0f;
        scrollY = 0f;
        distance = 0;
        elapsedTime = 0.0f;
        // Counters restart at 1 because the first sprite of each list takes suffix 0.
        seqLandmark = 1;
        seqPowerup = 1;
        seqBottomLandmark = 1;
        seqBottom2Landmark = 1;
        seqCloud1 = 1;
        seqCloud2 = 1;
        pauseClickTimer = 0.0f;
        seqFlyer = 1;
        seqBottomFlyer = 1;
        seqCloud3 = 1;
        seqPowerup2 = 1;
        seqSpare = 1;
        seqSpy = 1;
        seqPlane = 1;
        // Restarts the message schedule and clears its latches.
        elapsed = 0.0f;
        flag20 = false;
        flag80 = false;
        flag30 = false;
        if (physicsMode)
        {
            // Chooses scrollY so the body appears at height 300, and shifts the camera to match.
            // Example: body y 120 gives scrollY 180 and cameraOffset.y −180. Every sprite spawned
            // below adds scrollY to its y.
            scrollY = 300f - physicsWorld.getPosition("body").y;
            cameraOffset.y -= scrollY;
        }
        // The background goes on the far layer. The ground goes on the near layer, raised by
        // scrollY like the other scenery.
        layerFar.register(background);
        layerNear.add("ground", "ground", 16, 8f + scrollY);
        hooked = false;
        jetActive = false;
        overSoundPlayed = false;
        distanceFrozen = false;
        crashTimer = 0.0f;
        score = 0;
        nitroCharge = 0;
        extraCount = 0;
        // The spawn calls below fill every list the scroll steps will read. The four landmarks
        // chain rightward from x −50.
        weightTable.clear();
        // Generate initial scene objects
        spawnLandmark();
        spawnLandmark();
        spawnLandmark();
        spawnLandmark();
        // These conditions must match those in updateFrame and scrollAll, because every scroll
        // step reads element 0 of its list and a list left empty here throws there. DETAIL 2
        // skips the bottom row, clouds 2 and 3 and the bottom flyers; only DETAIL 0 adds the
        // deep row.
        if (!physicsMode || (physicsMode && SceneConstants.DETAIL != 2))
        {
            // In scenery-only mode the bottom and deep rows are always spawned, because scrollAll
            // scrolls both rows on every call.
            spawnBottomLandmark();
            spawnBottomLandmark();
            spawnBottomLandmark();
        }
        if (!physicsMode || (physicsMode && SceneConstants.DETAIL == 0))
        {
            spawnBottom2Landmark();
            spawnBottom2Landmark();
            spawnBottom2Landmark();
            spawnBottom2Landmark();
        }
        // Top clouds and both powerup lists are spawned in both modes, and every frame scrolls
        // them.
        spawnCloud1();
        spawnCloud1();
        spawnCloud1();
        // clouds2 and clouds3 are needed only where updateFrame scrolls them: physics mode with
        // DETAIL other than 2.
        if (physicsMode && SceneConstants.DETAIL != 2)
        {
            spawnCloud2();
            spawnCloud2();
            spawnCloud2();
            spawnCloud3();
            spawnCloud3();
            spawnCloud3();
        }
        spawnPowerup();
        spawnPowerup();
        spawnPowerup();
        spawnPowerup2();
        spawnPowerup2();
        spawnPowerup2();
        spawnPowerup2();
        spawnPowerup2();
        // Flyers exist only in physics mode; bottom flyers are further limited to DETAIL other
        // than 2, to match updateFrame.
        if (physicsMode)
        {
            spawnFlyer();
            spawnFlyer();
            spawnFlyer();
            if (SceneConstants.DETAIL != 2)
            {
                spawnBottomFlyer();
                spawnBottomFlyer();
            }
        }
        // One spy and two planes in scenery-only mode; physics mode adds three more spies and two
        // more planes.
        spawnSpy();
        if (physicsMode)
        {
            spawnSpy();
            spawnSpy();
            spawnSpy();
        }
        spawnPlane();
        spawnPlane();
        if (physicsMode)
        {
            spawnPlane();
            spawnPlane();
        }
    }

    // Move ground layer
    private void scrollGround(float yShift)
    {
        // Only vertical shift is applied to the ground. Both callers pass 0 horizontally.
        layerNear.translate("ground", 0.0f, yShift);
    }

    // Move main landmarks
    private void scrollLandmarks(float xShift, float yShift)
    {
        // Each sprite is registered with the layer before being translated by name.
        for (int i = 0; i < landmarks.size(); i++)
        {
            BodyState sprite = landmarks.get(i);
            layerNear.register(sprite);
            layerNear.translate(sprite.name, xShift, yShift);
        }
        // Recycling test. When the leftmost sprite's right edge reaches −167, a new landmark is
        // chained after the last one and the first is removed. Example: x −200 with width 60 gives
        // a right edge of −170, which is recycled.
        float rightEdge = landmarks.get(0).x + landmarks.get(0).width / 2.0f;
        if (rightEdge <= -167.0f)
        {
            // The spawn comes before the removal, so the list never goes empty and the new sprite
            // still has an anchor.
            spawnLandmark();
            if (landmarks.size() > 0)
            {
                String key = landmarks.remove(0).name;
                layerNear.remove(key);
            }
        }
    }

    // Move powerups (rotating)
    private void scrollPowerups(float xShift, float yShift)
    {
        // Each call spins every powerup 5° and wraps it back to 0 at 360°, so one turn takes 72
        // calls.
        for (int i = 0; i < powerups1.size(); i++)
        {
            BodyState sprite = powerups1.get(i);
            // Spin
            sprite.angle += (float) Math.toRadians(5.0);
            if (Math.toDegrees(sprite.angle) >= 360.0)
            {
                sprite.angle = 0.0f;
            }
            layerPowerups.register(sprite);
            layerPowerups.translate(sprite.name, xShift, yShift);
        }
        // The same −167 recycling as the landmarks, on the powerup layer.
        float rightEdge = powerups1.get(0).x + powerups1.get(0).width / 2.0f;
        if (rightEdge <= -167.0f)
        {
            spawnPowerup();
            if (powerups1.size() > 0)
            {
                String key = powerups1.remove(0).name;
                layerPowerups.remove(key);
            }
        }
    }

    // Move bottom landmarks
    private void scrollBottomLandmarks(float xShift, float yShift)
    {
        for (int i = 0; i < bottomLandmarks.size(); i++)
        {
            BodyState sprite = bottomLandmarks.get(i);
            layerMid.register(sprite);
            // The bottom row moves at 0.6 of the horizontal shift for parallax. Example: a shift
            // of −10 moves it −6. The vertical shift is applied in full.
            layerMid.translate(sprite.name, xShift * 0.6f, yShift);
        }
        float rightEdge = bottomLandmarks.get(0).x + bottomLandmarks.get(0).width / 2.0f;
        if (rightEdge <= -167.0f)
        {
            spawnBottomLandmark();
            if (bottomLandmarks.size() > 0)
            {
                String key = bottomLandmarks.remove(0).name;
                layerMid.remove(key);
            }
        }
    }

    // Intentionally empty.
    public static void pause()
    {
    }

    // Move deep bottom landmarks
    private void scrollBottom2Landmarks(float xShift, float yShift)
    {
        for (int i = 0; i < bottom2Landmarks.size(); i++)
        {
            BodyState sprite = bottom2Landmarks.get(i);
            layerFar.register(sprite);
            // The deep row moves at 0.4 of the horizontal shift, slower than the bottom row.
            layerFar.translate(sprite.name, xShift * 0.4f, yShift);
        }
        float rightEdge = bottom2Landmarks.get(0).x + bottom2Landmarks.get(0).width / 2.0f;
        if (rightEdge <= -167.0f)
        {
            spawnBottom2Landmark();
            if (bottom2Landmarks.size() > 0)
            {
                String key = bottom2Landmarks.remove(0).name;
                layerFar.remove(key);
            }
        }
    }

    // Intentionally empty.
    public static void resume()
    {
    }

    // Move top clouds (slower)
    private void scrollClouds1(float xShift, float yShift)
    {
        for (int i = 0; i < clouds1.size(); i++)
        {
            BodyState sprite = clouds1.get(i);
            layerFar.register(sprite);
            // Top clouds move at 0.2 of the horizontal shift, the slowest scrolling row here.
            layerFar.translate(sprite.name, xShift * 0.2f, yShift);
        }
        float rightEdge = clouds1.get(0).x + clouds1.get(0).width / 2.0f;
        if (rightEdge <= -167.0f)
        {
            spawnCloud1();
            if (clouds1.size() > 0)
            {
                String key = clouds1.remove(0).name;
                layerFar.remove(key);
            }
        }
    }

    // Spawn main landmark sprites
    private int spawnLandmark()
    {
        // A weighted type from 1 to 5 picks the texture: l1 through l5.
        int typeId = pickWeighted(typeIds, typeWeights);
        int gap;
        // In game mode 3 the gap widens with distance: every full 20000 adds 120 to its floor,
        // with level 0 counted as 1. Example: distance 45000 gives level 2 and a gap of 240 to
        // 390; other modes use 120 to 270.
        if (SceneConstants.GAME_MODE == 3)
        {
            // Integer division by 20000 gives the level.
            int difficultyLevel = distance / 20000;
            if (difficultyLevel == 0)
            {
                difficultyLevel = 1;
            }
            // Example for the mode-3 gap at level 1: the range is 120–270, the same as the other
            // modes.
            gap = (int) Math.round(Math.random() * 150.0 + difficultyLevel * 120);
        }
        else
        {
            gap = (int) Math.round(Math.random() * 150.0 + 120.0);
        }
        try
        {
            // The first landmark goes at x −50. Its y is half its bitmap height plus scrollY,
            // which puts its bottom edge on the scenery baseline.
            if (landmarks.size() == 0)
            {
                // First landmark at fixed position
                BodyState sprite = new BodyState();
                sprite.name = "l" + typeId + "_0";
                sprite.texture = "l" + typeId;
                // With no bitmap the sprite is still added, but without size or position.
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    sprite.x = -50.0f;
                    sprite.y = bitmap.getHeight() / 2 + scrollY;
                }
                landmarks.add(sprite);
            }
            else if (landmarks.size() > 0)
            {
                // The new landmark is chained after the last one. Its left edge sits gap units
                // past the previous right edge. Example: last x 100 and width 80 give a right edge
                // of 140; a gap of 150 and a new width of 60 put the centre at 140 + 150 + 30 =
                // 320.
                BodyState lastSprite = landmarks.get(landmarks.size() - 1);
                if (lastSprite == null)
                {
                    return -1;
                }
                float prevX = lastSprite.x;
                float newX = lastSprite.width / 2.0f + prevX + gap;
                BodyState sprite = new BodyState();
                // The counter is read before it is incremented, so suffixes go 1, 2, 3 after the
                // first sprite's 0.
                sprite.name = "l" + typeId + "_" + seqLandmark++;
                sprite.texture = "l" + typeId;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    sprite.x = newX + sprite.width / 2.0f;
                    sprite.y = bitmap.getHeight() / 2 + scrollY;
                }
                landmarks.add(sprite);
            }
            else
            {
                return -1;
            }
        }
        catch (GameException e)
        {
        }
        // A GameException from the bitmap cache is swallowed before the sprite is added, so the
        // list stays the same and 0 is still returned. No caller in this class looks at the value.
        return 0;
    }

    // Move spies
    private void scrollSpies(float xShift, float yShift)
    {
        for (int i = 0; i < spies.size(); i++)
        {
            BodyState sprite = spies.get(i);
            layerNear.register(sprite);
            // Spies beyond x 1500 move only with the scenery. Closer ones also drift by their
            // phase, a positive step of 10–16 per call. Example: shift −0.8 and phase 12 move a
            // spy +11.2.
            if (sprite.x > 1500.0f)
            {
                layerNear.translate(sprite.name, xShift, yShift);
            }
            else
            {
                layerNear.translate(sprite.name, sprite.phase + xShift, yShift);
            }
        }
        if (physicsMode)
        {
            // In physics mode the scenery moves faster than the drift, so spies leave on the left
            // and are recycled there.
            float rightEdge = spies.get(0).x + spies.get(0).width / 2.0f;
            if (rightEdge <= -167.0f)
            {
                spawnSpy();
                removeSpy();
            }
        }
        else
        {
            // In scenery-only mode the drift beats the −40·dt pan, so spies move right. The
            // leftmost is recycled once its x reaches 1000, and the new spy starts at −50.
            if (spies.get(0).x >= 1000.0f)
            {
                spawnSpy();
                removeSpy();
            }
        }
    }

    // Spawn bottom landmark sprites
    private int spawnBottomLandmark()
    {
        // The same weighted type as the landmarks, with bl textures.
        int typeId = pickWeighted(typeIds, typeWeights);
        // The bottom row's gap is 220–320.
        long rand = Math.round(Math.random() * 100.0 + 220.0);
        try
        {
            int gap = (int) rand;
            if (bottomLandmarks.size() == 0)
            {
                BodyState sprite = new BodyState();
                sprite.name = "bl" + typeId + "_0";
                sprite.texture = "bl" + typeId;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    sprite.x = -50.0f;
                    sprite.y = bitmap.getHeight() / 2 + scrollY;
                }
                bottomLandmarks.add(sprite);
            }
            else if (bottomLandmarks.size() > 0)
            {
                BodyState lastSprite = bottomLandmarks.get(bottomLandmarks.size() - 1);
                if (lastSprite == null)
                {
                    return -1;
                }
                float prevX = lastSprite.x;
                // This row chains from the previous centre plus its full width plus the gap, and
                // uses that value as the new centre. Example: previous x 100, width 80, gap 250
                // gives 430.
                float newX = lastSprite.width + prevX + gap;
                BodyState sprite = new BodyState();
                sprite.name = "bl" + typeId + "_" + seqBottomLandmark++;
                sprite.texture = "bl" + typeId;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    sprite.x = newX;
                    sprite.y = bitmap.getHeight() / 2 + scrollY;
                }
                bottomLandmarks.add(sprite);
            }
            else
            {
                return -1;
            }
        }
        catch (GameException e)
        {
        }
        return 0;
    }

    // Move planes
    private void scrollPlanes(float xShift, float yShift)
    {
        for (int i = 0; i < planes.size(); i++)
        {
            BodyState sprite = planes.get(i);
            layerNear.register(sprite);
            // Planes follow the same split as spies: sprites past 1500 move with the scenery, and
            // the rest add their phase drift.
            if (sprite.x > 1500.0f)
            {
                layerNear.translate(sprite.name, xShift, yShift);
            }
            else
            {
                layerNear.translate(sprite.name, sprite.phase + xShift, yShift);
            }
        }
        // The same mode-dependent recycling as scrollSpies: left edge at −167 in physics mode, x
        // 1000 in scenery-only mode.
        if (physicsMode)
        {
            float rightEdge = planes.get(0).x + planes.get(0).width / 2.0f;
            if (rightEdge <= -167.0f)
            {
                spawnPlane();
                removePlane();
            }
        }
        else
        {
            if (planes.get(0).x >= 1000.0f)
            {
                spawnPlane();
                removePlane();
            }
        }
    }

    // Spawn deep bottom landmark sprites
    private int spawnBottom2Landmark()
    {
        // The same chaining rule as the bottom row, with b2l textures and a gap of 180–280.
        int typeId = pickWeighted(typeIds, typeWeights);
        long rand = Math.round(Math.random() * 100.0 + 180.0);
        try
        {
            int gap = (int) rand;
            if (bottom2Landmarks.size() == 0)
            {
                BodyState sprite = new BodyState();
                sprite.name = "b2l" + typeId + "_0";
                sprite.texture = "b2l" + typeId;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    sprite.x = -50.0f;
                    sprite.y = bitmap.getHeight() / 2 + scrollY;
                }
                bottom2Landmarks.add(sprite);
            }
            else if (bottom2Landmarks.size() > 0)
            {
                BodyState lastSprite = bottom2Landmarks.get(bottom2Landmarks.size() - 1);
                if (lastSprite == null)
                {
                    return -1;
                }
                float prevX = lastSprite.x;
                float newX = lastSprite.width + prevX + gap;
                BodyState sprite = new BodyState();
                sprite.name = "b2l" + typeId + "_" + seqBottom2Landmark++;
                sprite.texture = "b2l" + typeId;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    sprite.x = newX;
                    sprite.y = bitmap.getHeight() / 2 + scrollY;
                }
                bottom2Landmarks.add(sprite);
            }
            else
            {
                return -1;
            }
        }
        catch (GameException e)
        {
        }
        return 0;
    }

    // Spawn powerup type 1
    private int spawnPowerup()
    {
        // The type comes from a roll of 1–12. Because of rounding, 1 and 12 are half as likely as
        // the other values.
        int typeId = 1;
        int roll = (int) Math.round(Math.random() * 11.0 + 1.0);
        try
        {
            // Rolls 9–12 give type 3 (7/22, about 32%), rolls 6–8 give type 2 (3/11, about 27%)
            // and rolls 1–5 give type 1 (9/22, about 41%).
            if (roll == 12 || roll == 11 || roll == 10 || roll == 9)
            {
                typeId = 3;
            }
            else if (roll == 8 || roll == 7 || roll == 6)
            {
                typeId = 2;
            }
            else
            {
                typeId = 1;
            }
            // Spacing after the previous powerup is 200–800, and altitude is 100–1400 above the
            // scenery base.
            double spacing = Math.round(Math.random() * 600.0 + 200.0);
            double altitude = Math.round(Math.random() * 1300.0 + 100.0);
            int x = (int) spacing;
            int y = (int) altitude;
            if (powerups1.size() == 0)
            {
                BodyState sprite = new BodyState();
                sprite.name = "p" + typeId + "_0";
                sprite.texture = "power" + typeId;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    // The first powerup uses a fixed spot, (500, scrollY + 500), and ignores the
                    // random altitude.
                    sprite.x = 500.0f;
                    sprite.y = scrollY + 500.0f;
                }
                powerups1.add(sprite);
            }
            else if (powerups1.size() > 0)
            {
                BodyState lastSprite = powerups1.get(powerups1.size() - 1);
                if (lastSprite == null)
                {
                    return -1;
                }
                float prevX = lastSprite.x;
                // Chained like the landmarks: the left edge sits the spacing past the previous
                // right edge.
                float newX = lastSprite.width / 2.0f + prevX + x;
                BodyState sprite = new BodyState();
                sprite.name = "p" + typeId + "_" + seqPowerup++;
                sprite.texture = "power" + typeId;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    sprite.x = newX + sprite.width / 2.0f;
                    sprite.y = y + scrollY;
                }
                powerups1.add(sprite);
            }
            else
            {
                return -1;
            }
        }
        catch (GameException e)
        {
        }
        return 0;
    }

    // Spawn powerup type 2
    private int spawnPowerup2()
    {
        // Here rolls 9–12 give power3 (7/22), roll 8 gives power1 (1/11) and rolls 1–7 give power4
        // (13/22). The pickup code gives power4 200 points and 200 nitro.
        int typeId = 1;
        int roll = (int) Math.round(Math.random() * 11.0 + 1.0);
        try
        {
            if (roll == 12 || roll == 11 || roll == 10 || roll == 9)
            {
                typeId = 3;
            }
            else if (roll == 8)
            {
                typeId = 1;
            }
            else
            {
                typeId = 4;
            }
            // This row is packed more tightly and sits higher: spacing 200–400 and altitude
            // 1800–2600.
            double spacing = Math.round(Math.random() * 200.0 + 200.0);
            double altitude = Math.round(Math.random() * 800.0 + 1800.0);
            int x = (int) spacing;
            int y = (int) altitude;
            if (powerups2.size() == 0)
            {
                BodyState sprite = new BodyState();
                sprite.name = "p2" + typeId + "_0";
                sprite.texture = "power" + typeId;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    // The first sprite is at x 500 but, unlike spawnPowerup, uses the random
                    // altitude.
                    sprite.x = 500.0f;
                    sprite.y = y + scrollY;
                }
                powerups2.add(sprite);
            }
            else if (powerups2.size() > 0)
            {
                BodyState lastSprite = powerups2.get(powerups2.size() - 1);
                if (lastSprite == null)
                {
                    return -1;
                }
                float prevX = lastSprite.x;
                float newX = lastSprite.width / 2.0f + prevX + x;
                BodyState sprite = new BodyState();
                sprite.name = "p2" + typeId + "_" + seqPowerup2++;
                sprite.texture = "power" + typeId;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    sprite.x = newX + sprite.width / 2.0f;
                    sprite.y = y + scrollY;
                }
                powerups2.add(sprite);
            }
            else
            {
                return -1;
            }
        }
        catch (GameException e)
        {
        }
        return 0;
    }

    // Spawn top clouds
    private int spawnCloud1()
    {
        // The type is 1–5, with 1 and 5 half as likely because of rounding.
        int typeId = (int) Math.round(Math.random() * 4.0 + 1.0);
        double spacing = Math.round(Math.random() * 200.0 + 300.0);
        double altitude = Math.round(Math.random() * 300.0 + 600.0);
        int x = (int) spacing;
        int y = (int) altitude;
        // Scenery-only mode draws a second set of values for a lower, tighter band: spacing
        // 300–450 and altitude 300–520, instead of 300–500 and 600–900.
        if (!physicsMode)
        {
            spacing = Math.round(Math.random() * 150.0 + 300.0);
            altitude = Math.round(Math.random() * 220.0 + 300.0);
            x = (int) spacing;
            y = (int) altitude;
        }
        try
        {
            if (clouds1.size() == 0)
            {
                BodyState sprite = new BodyState();
                sprite.name = "c" + typeId + "_0";
                sprite.texture = "c" + typeId;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    // The first cloud starts at x 150.
                    sprite.x = 150.0f;
                    sprite.y = y + scrollY;
                }
                clouds1.add(sprite);
            }
            else if (clouds1.size() > 0)
            {
                BodyState lastSprite = clouds1.get(clouds1.size() - 1);
                if (lastSprite == null)
                {
                    return -1;
                }
                float prevX = lastSprite.x;
                float newX = lastSprite.width / 2.0f + prevX + x;
                BodyState sprite = new BodyState();
                sprite.name = "c" + typeId + "_" + seqCloud1++;
                sprite.texture = "c" + typeId;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    sprite.x = newX + sprite.width / 2.0f;
                    sprite.y = y + scrollY;
                }
                clouds1.add(sprite);
            }
            else
            {
                return -1;
            }
        }
        catch (GameException e)
        {
        }
        return 0;
    }

    // Spawn clouds type 2
    private int spawnCloud2()
    {
        // clouds2 spacing is 100–250 and altitude is 800–1600. It shares the c textures with the
        // top clouds.
        int typeId = (int) Math.round(Math.random() * 4.0 + 1.0);
        double spacing = Math.round(Math.random() * 150.0 + 100.0);
        double altitude = Math.round(Math.random() * 800.0 + 800.0);
        int x = (int) spacing;
        int y = (int) altitude;
        try
        {
            if (clouds2.size() == 0)
            {
                BodyState sprite = new BodyState();
                // The c2 prefix keeps these names apart from the top clouds' names, which are on
                // the same far layer.
                sprite.name = "c2" + typeId + "_0";
                sprite.texture = "c" + typeId;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    sprite.x = 150.0f;
                    sprite.y = y + scrollY;
                }
                clouds2.add(sprite);
            }
            else if (clouds2.size() > 0)
            {
                BodyState lastSprite = clouds2.get(clouds2.size() - 1);
                if (lastSprite == null)
                {
                    return -1;
                }
                float prevX = lastSprite.x;
                float newX = lastSprite.width / 2.0f + prevX + x;
                BodyState sprite = new BodyState();
                sprite.name = "c2" + typeId + "_" + seqCloud2++;
                sprite.texture = "c" + typeId;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    sprite.x = newX + sprite.width / 2.0f;
                    sprite.y = y + scrollY;
                }
                clouds2.add(sprite);
            }
            else
            {
                return -1;
            }
        }
        catch (GameException e)
        {
        }
        return 0;
    }

    // Spawn clouds type 3
    private int spawnCloud3()
    {
        // clouds3 spacing is 400–550 and altitude is 1800–2300. They are drawn on the near layer.
        int typeId = (int) Math.round(Math.random() * 4.0 + 1.0);
        double spacing = Math.round(Math.random() * 150.0 + 400.0);
        double altitude = Math.round(Math.random() * 500.0 + 1800.0);
        int x = (int) spacing;
        int y = (int) altitude;
        try
        {
            if (clouds3.size() == 0)
            {
                BodyState sprite = new BodyState();
                sprite.name = "c3" + typeId + "_0";
                sprite.texture = "c" + typeId;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    sprite.x = 150.0f;
                    sprite.y = y + scrollY;
                }
                clouds3.add(sprite);
            }
            else if (clouds3.size() > 0)
            {
                BodyState lastSprite = clouds3.get(clouds3.size() - 1);
                if (lastSprite == null)
                {
                    return -1;
                }
                float prevX = lastSprite.x;
                float newX = lastSprite.width / 2.0f + prevX + x;
                BodyState sprite = new BodyState();
                sprite.name = "c3" + typeId + "_" + seqCloud3++;
                sprite.texture = "c" + typeId;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    sprite.x = newX + sprite.width / 2.0f;
                    sprite.y = y + scrollY;
                }
                clouds3.add(sprite);
            }
            else
            {
                return -1;
            }
        }
        catch (GameException e)
        {
        }
        return 0;
    }

    // Spawn flyers
    private int spawnFlyer()
    {
        // Type 1 or 2, each about half the time, picks texture fl1 or fl2.
        int typeId = (int) Math.round(Math.random() * 1.0 + 1.0);
        int gap;
        // In game mode 3 the gap grows by 350 per full 40000 of distance, with level 0 counted as
        // 1. Example: distance 90000 gives level 2 and a gap of 700–850.
        if (SceneConstants.GAME_MODE == 3)
        {
            // Integer division by 40000 gives the level.
            int difficultyLevel = distance / 40000;
            if (difficultyLevel == 0)
            {
                difficultyLevel = 1;
            }
            gap = (int) Math.round(difficultyLevel * 350 + Math.random() * 150.0);
        }
        else
        {
            // Outside mode 3 the gap is 350–500.
            gap = (int) Math.round(Math.random() * 150.0 + 350.0);
        }
        // Altitude is 1600–1800. Adding half the bitmap height puts the sprite's bottom edge at
        // that altitude above the scenery base.
        double altitude = Math.round(Math.random() * 200.0 + 1600.0);
        int y = (int) altitude;
        try
        {
            if (flyers.size() == 0)
            {
                BodyState sprite = new BodyState();
                sprite.name = "fl" + typeId + "_0";
                sprite.texture = "fl" + typeId;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    sprite.x = -50.0f;
                    sprite.y = bitmap.getHeight() / 2 + y + scrollY;
                }
                flyers.add(sprite);
            }
            else if (flyers.size() > 0)
            {
                BodyState lastSprite = flyers.get(flyers.size() - 1);
                if (lastSprite == null)
                {
                    return -1;
                }
                float prevX = lastSprite.x;
                float newX = lastSprite.width / 2.0f + prevX + gap;
                BodyState sprite = new BodyState();
                sprite.name = "fl" + typeId + "_" + seqFlyer++;
                sprite.texture = "fl" + typeId;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    sprite.x = newX + sprite.width / 2.0f;
                    sprite.y = bitmap.getHeight() / 2 + y + scrollY;
                }
                flyers.add(sprite);
            }
            else
            {
                return -1;
            }
        }
        catch (GameException e)
        {
        }
        return 0;
    }

    // Spawn bottom flyers
    private int spawnBottomFlyer()
    {
        // Bottom flyers use bfl textures, spacing 400–550 and the same 1600–1800 altitude band.
        int typeId = (int) Math.round(Math.random() * 1.0 + 1.0);
        double spacing = Math.round(Math.random() * 150.0 + 400.0);
        double altitude = Math.round(Math.random() * 200.0 + 1600.0);
        int x = (int) spacing;
        int y = (int) altitude;
        try
        {
            if (bottomFlyers.size() == 0)
            {
                BodyState sprite = new BodyState();
                sprite.name = "bfl" + typeId + "_0";
                sprite.texture = "bfl" + typeId;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    sprite.x = -50.0f;
                    sprite.y = bitmap.getHeight() / 2 + y + scrollY;
                }
                bottomFlyers.add(sprite);
            }
            else if (bottomFlyers.size() > 0)
            {
                BodyState lastSprite = bottomFlyers.get(bottomFlyers.size() - 1);
                if (lastSprite == null)
                {
                    return -1;
                }
                float prevX = lastSprite.x;
                float newX = lastSprite.width / 2.0f + prevX + x;
                BodyState sprite = new BodyState();
                sprite.name = "bfl" + typeId + "_" + seqBottomFlyer++;
                sprite.texture = "bfl" + typeId;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    sprite.x = newX + sprite.width / 2.0f;
                    sprite.y = bitmap.getHeight() / 2 + y + scrollY;
                }
                bottomFlyers.add(sprite);
            }
            else
            {
                return -1;
            }
        }
        catch (GameException e)
        {
        }
        return 0;
    }

    // Spawn spies
    private int spawnSpy()
    {
        // A draw of 1–5 maps to three variants: 5 gives variant 3 (1/8), 3 or 4 gives variant 2
        // (1/2), and 1 or 2 gives variant 1 (3/8).
        int typeId = (int) Math.round(Math.random() * 4.0 + 1.0);
        int variant = 0;
        if (typeId == 5)
        {
            variant = 3;
        }
        else if (typeId == 4 || typeId == 3)
        {
            variant = 2;
        }
        else
        {
            variant = 1;
        }
        // Physics-mode spacing is 600–750 and altitude 1600–2800. Scenery-only mode draws again
        // for 500–650 and 400–600.
        double spacing = Math.round(Math.random() * 150.0 + 600.0);
        double altitude = Math.round(Math.random() * 1200.0 + 1600.0);
        int x = (int) spacing;
        int y = (int) altitude;
        if (!physicsMode)
        {
            spacing = Math.round(Math.random() * 150.0 + 500.0);
            altitude = Math.round(Math.random() * 200.0 + 400.0);
            x = (int) spacing;
            y = (int) altitude;
        }
        try
        {
            if (spies.size() == 0)
            {
                BodyState sprite = new BodyState();
                sprite.name = "spy" + variant + "_0";
                sprite.texture = "spy" + variant;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    // The first spy starts at x 150.
                    sprite.x = 150.0f;
                    sprite.y = y + scrollY;
                    // spacing is reused to draw the drift phase of 10–16 that scrollSpies adds per
                    // call.
                    spacing = Math.round(Math.random() * 6.0 + 10.0);
                    sprite.phase = (int) spacing;
                }
                spies.add(sprite);
            }
            else if (spies.size() > 0)
            {
                BodyState lastSprite = spies.get(spies.size() - 1);
                if (lastSprite == null)
                {
                    return -1;
                }
                float prevX = lastSprite.x;
                float newX = lastSprite.width / 2.0f + prevX + x;
                BodyState sprite = new BodyState();
                sprite.name = "spy" + variant + "_" + seqSpy++;
                sprite.texture = "spy" + variant;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    // In scenery-only mode every later spy starts at −50, to the left, because
                    // there spies travel rightward.
                    if (!physicsMode)
                    {
                        sprite.x = -50.0f;
                    }
                    else
                    {
                        sprite.x = newX + sprite.width / 2.0f;
                    }
                    sprite.y = y + scrollY;
                    spacing = Math.round(Math.random() * 6.0 + 10.0);
                    sprite.phase = (int) spacing;
                }
                spies.add(sprite);
            }
            else
            {
                return -1;
            }
        }
        catch (GameException e)
        {
        }
        return 0;
    }

    // Spawn planes
    private int spawnPlane()
    {
        // The same 1–5 to variant mapping as spawnSpy, with plane textures.
        int typeId = (int) Math.round(Math.random() * 4.0 + 1.0);
        int variant = 0;
        if (typeId == 5)
        {
            variant = 3;
        }
        else if (typeId == 4 || typeId == 3)
        {
            variant = 2;
        }
        else
        {
            variant = 1;
        }
        // Physics-mode spacing is 400–550 and altitude 500–1400. Scenery-only mode uses 300–450
        // and 50–500.
        double spacing = Math.round(Math.random() * 150.0 + 400.0);
        double altitude = Math.round(Math.random() * 900.0 + 500.0);
        int x = (int) spacing;
        int y = (int) altitude;
        if (!physicsMode)
        {
            spacing = Math.round(Math.random() * 150.0 + 300.0);
            altitude = Math.round(Math.random() * 450.0 + 50.0);
            x = (int) spacing;
            y = (int) altitude;
        }
        try
        {
            if (planes.size() == 0)
            {
                BodyState sprite = new BodyState();
                sprite.name = "plane" + variant + "_0";
                sprite.texture = "plane" + variant;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    // Unlike spies, the first plane starts at −50 in both modes.
                    sprite.x = -50.0f;
                    sprite.y = y + scrollY;
                    // The plane's drift phase is 5–12, slower than a spy's.
                    spacing = Math.round(Math.random() * 7.0 + 5.0);
                    sprite.phase = (int) spacing;
                }
                planes.add(sprite);
            }
            else if (planes.size() > 0)
            {
                BodyState lastSprite = planes.get(planes.size() - 1);
                if (lastSprite == null)
                {
                    return -1;
                }
                float prevX = lastSprite.x;
                float newX = lastSprite.width / 2.0f + prevX + x;
                BodyState sprite = new BodyState();
                sprite.name = "plane" + variant + "_" + seqPlane++;
                sprite.texture = "plane" + variant;
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(sprite.texture);
                if (bitmap != null)
                {
                    sprite.width = bitmap.getWidth();
                    sprite.height = bitmap.getHeight();
                    if (!physicsMode)
                    {
                        sprite.x = -50.0f;
                    }
                    else
                    {
                        sprite.x = newX + sprite.width / 2.0f;
                    }
                    sprite.y = y + scrollY;
                    spacing = Math.round(Math.random() * 7.0 + 5.0);
                    sprite.phase = (int) spacing;
                }
                planes.add(sprite);
            }
            else
            {
                return -1;
            }
        }
        catch (GameException e)
        {
        }
        return 0;
    }

    // Remove first spy
    private int removeSpy()
    {
        // Removes the leftmost spy from the list and from the near layer. It returns −1 only when
        // the list is already empty.
        int status = 0;
        if (spies.size() > 0)
        {
            String key = spies.remove(0).name;
            layerNear.remove(key);
        }
        else
        {
            status = -1;
        }
        return status;
    }

    // Remove first plane
    private int removePlane()
    {
        // The same as removeSpy, for planes.
        int status = 0;
        if (planes.size() > 0)
        {
            String key = planes.remove(0).name;
            layerNear.remove(key);
        }
        else
        {
            status = -1;
        }
        return status;
    }

    // Save high score
    private void saveRecord()
    {
        // Writes only when distance beats the best loaded for this round. bestDistance is not
        // updated here, so each later call in the same round writes again.
        if (distance > bestDistance)
        {
            // Left-pads to nine digits. Example: 1234 becomes "000001234"; a value of nine or more
            // digits is used as is.
            String distStr = String.valueOf(distance);
            int len = distStr.length();
            for (int k = 0; k < 9 - len; k++)
            {
                distStr = "0" + distStr;
            }
            // The record must have four fields here, and each split reads the full string again.
            String rec0 = scoreRecord.split("_")[0];
            String rec1 = scoreRecord.split("_")[1];
            String rec2 = scoreRecord.split("_")[2];
            String rec3 = scoreRecord.split("_")[3];
            // Only the current game mode's field is replaced; a mode outside 0–3 writes the record
            // back unchanged.
            switch (SceneConstants.GAME_MODE)
            {
            case 0:
                scoreRecord = distStr + "_" + rec1 + "_" + rec2 + "_" + rec3;
                break;
            case 1:
                scoreRecord = rec0 + "_" + distStr + "_" + rec2 + "_" + rec3;
                break;
            case 2:
                scoreRecord = rec0 + "_" + rec1 + "_" + distStr + "_" + rec3;
                break;
            case 3:
                scoreRecord = rec0 + "_" + rec1 + "_" + rec2 + "_" + distStr;
                break;
            default:
                break;
            }
            // The whole four-field string is written, keeping the other modes' values.
            GameScene.writeFile(app, "PersonelHD", scoreRecord);
        }
    }

    // Restart level after death/replay
    private void restartLevel()
    {
        // The replay path clears the result buttons before calling this. The physics world and
        // every list and layer are cleared so resetGame's spawn methods start each row again from
        // its fixed first position.
        try
        {
            physicsWorld.clear();
            animations.clear();
            landmarks.clear();
            bottomLandmarks.clear();
            bottom2Landmarks.clear();
            clouds1.clear();
            clouds2.clear();
            clouds3.clear();
            powerups1.clear();
            powerups2.clear();
            flyers.clear();
            bottomFlyers.clear();
            spies.clear();
            planes.clear();
            layerFar.clear();
            textLayer.clear();
            layerMid.clear();
            layerNear.clear();
            layerPowerups.clear();
            layerJet.clear();
            pauseButtons.clear();
            hudButtons.clear();
            // animations is cleared a second time after the layers, as the last step of the
            // teardown.
            animations.clear();
            // Decrement replay count
            replaysLeft--;
            // resetGame re-adds all three life icons with their normal texture. So the blanking
            // below must cover every replay used so far, not just the latest.
            resetGame(physicsMode);
            // Update life indicators
            if (replaysLeft == 2)
            {
                // Icons are blanked from the right: hp3 after the first replay, then hp2, then
                // hp1.
                hudButtons.setTexture("hp3", "");
            }
            else if (replaysLeft == 1)
            {
                hudButtons.setTexture("hp3", "");
                hudButtons.setTexture("hp2", "");
            }
            else if (replaysLeft == 0)
            {
                hudButtons.setTexture("hp3", "");
                hudButtons.setTexture("hp2", "");
                hudButtons.setTexture("hp1", "");
            }
        }
        catch (GameException e)
        {
            // A GameException from resetGame is printed, and the round is left as far as it got.
            e.printStackTrace();
        }
    }

    // Scroll all background layers at a constant speed
    public final void scrollAll()
    {
        // Scenery-only mode pans at 40 units per second. Example: dt 0.02 moves landmarks −0.8,
        // the bottom row −0.48, the deep row −0.32 and clouds −0.16.
        float dt = app.getEngine().getDeltaTime();
        // The ground gets no shift here, but the call matches updateFrame's order.
        scrollGround(0.0f);
        scrollClouds1(-40.0f * dt, 0.0f);
        scrollSpies(-40.0f * dt, 0.0f);
        scrollPlanes(-40.0f * dt, 0.0f);
        scrollBottom2Landmarks(-40.0f * dt, 0.0f);
        scrollBottomLandmarks(-40.0f * dt, 0.0f);
        // Every list scrolled here is spawned by resetGame in scenery-only mode as well, as each
        // scroll step reads element 0.
        scrollLandmarks(-40.0f * dt, 0.0f);
        scrollPowerups(dt * -40.0f, 0.0f);
    }

    // Main game update - physics step and rendering
    public final void updateFrame(TouchEvent evt)
    {
        // Any exception in a frame is logged, and the rest of that frame is skipped; the next call
        // starts fresh.
        try
        {
            // Real frame time. It drives the message schedule and the pause-menu delays; game time
            // uses a fixed 0.02 instead.
            float dt = app.getEngine().getDeltaTime();
            // elapsed drives a repeating schedule of handler messages. Message 2 is sent once
            // between 20 and 30 (game modes 2 and 3 only), message 1 once between 30 and 80 if
            // running and airborne, and message 2 once between 80 and 100. After 100, message 1 is
            // sent and elapsed resets to −15, so each later cycle is 115 long.
            elapsed += dt;
            // Periodic handler messages by elapsed time
            if (elapsed > 20.0f && elapsed <= 30.0f)
            {
                // The latch makes the message go at most once per window. Without it, every frame
                // in 20–30 would send it.
                if (!flag20)
                {
                    if (SceneConstants.GAME_MODE == 2 || SceneConstants.GAME_MODE == 3)
                    {
                        ((JetFlyStart) app).tokenHandler.sendEmptyMessage(2);
                    }
                    flag20 = true;
                }
            }
            else if (elapsed > 30.0f && elapsed <= 80.0f)
            {
                if (!flag30)
                {
                    // Nothing is sent while paused or grounded, but the latch is set anyway, so
                    // this window is skipped for the cycle.
                    if (!paused && !crashChecker.isTouchingGround())
                    {
                        ((JetFlyStart) app).tokenHandler.sendEmptyMessage(1);
                    }
                    flag30 = true;
                }
            }
            else if (elapsed > 80.0f && elapsed <= 100.0f)
            {
                // Message 2 is sent in every cycle, whatever the mode.
                if (!flag80)
                {
                    ((JetFlyStart) app).tokenHandler.sendEmptyMessage(2);
                    flag80 = true;
                }
            }
            else if (elapsed > 100.0f)
            {
                // The message 1 guard applies here too; the latches are then cleared for the next
                // cycle.
                if (!paused && !crashChecker.isTouchingGround())
                {
                    ((JetFlyStart) app).tokenHandler.sendEmptyMessage(1);
                }
                flag20 = false;
                flag80 = false;
                flag30 = false;
                // Resetting to −15 instead of 0 makes each later cycle 115 long before 20 is
                // reached again.
                elapsed = -15.0f;
            }
            // Running state
            if (!paused)
            {
                // Game time counts frames, not seconds: 50 running frames add 1.0.
                elapsedTime += 0.02f;
                // Physics runs only while not paused, so a paused body does not move.
                physicsWorld.step(cameraOffset);
                animations.update(dt);
                Vector2 playerPos = physicsWorld.getPosition("body");
                // 0 means unset: on the first frame the previous position is set to the current
                // one, so both deltas are 0. A body exactly at 0 on an axis is treated the same
                // way.
                if (lastBodyPos.x == 0)
                {
                    lastBodyPos.x = playerPos.x;
                }
                else
                {
                    lastBodyPos.x = bodyPos.x;
                }
                if (lastBodyPos.y == 0)
                {
                    lastBodyPos.y = playerPos.y;
                }
                else
                {
                    lastBodyPos.y = bodyPos.y;
                }
                // bodyPos now holds this frame's position; lastBodyPos holds the previous one.
                bodyPos.x = playerPos.x;
                bodyPos.y = playerPos.y;
                // World movement since the last frame. The camera logic below may zero or clamp
                // it.
                float deltaX = bodyPos.x - lastBodyPos.x;
                float deltaY = bodyPos.y - lastBodyPos.y;
                // Camera following logic
                if ((scrollY >= 0 && bodyPos.y < DisplayInfo.getInstance().getMetrics().viewHeight / 2 && deltaY >= 0) || (scrollY >= 0 && deltaY < 0))
                {
                    // While scrollY ≥ 0 the camera does not follow falls, or rises below half the
                    // view height. Once the body climbs past half the view it follows.
                    cameraOffset.y += 0f;
                    deltaY = 0f;
                }
                else
                {
                    // Clamp so scrollY cannot cross above 0. Example: scrollY −10 and deltaY −25
                    // give 15 > 0, so deltaY becomes −10 and scrollY lands on exactly 0.
                    if (scrollY - deltaY > 0)
                    {
                        deltaY = scrollY;
                    }
                    // The camera offset follows the body by the clamped delta.
                    cameraOffset.y += deltaY;
                }
                // The same rule horizontally: the camera starts moving once the body passes half
                // the view width going right, and never returns past its start.
                if ((scrollX >= 0 && bodyPos.x < DisplayInfo.getInstance().getMetrics().viewWidth / 2 && deltaX >= 0) || (scrollX >= 0 && deltaX < 0))
                {
                    cameraOffset.x += 0f;
                    deltaX = 0f;
                }
                else
                {
                    // Example: scrollX −10 and deltaX −25 clamp deltaX to −10, so scrollX returns
                    // to 0.
                    if (scrollX - deltaX > 0)
                    {
                        deltaX = scrollX;
                    }
                    cameraOffset.x += deltaX;
                }
                // The scenery shifts opposite to the camera, and the totals feed the scrollY
                // baseline used by new spawns.
                scrollX += -deltaX;
                scrollY += -deltaY;
                // Once frozen, the saved distance stops following the body.
                if (!distanceFrozen)
                {
                    distance = Math.round(playerPos.x);
                }
                // Update scrolling layers (camera movement compensation)
                scrollGround(-deltaY);
                // Every row below gets this opposite shift, scaled for parallax.
                float xMov = -deltaX;
                float yMov = -deltaY;
                scrollClouds1(xMov, yMov);
                // These conditions match the ones in resetGame, so only lists that were filled are
                // read.
                if (SceneConstants.DETAIL != 2)
                {
                    // Clouds type 2
                    for (int i = 0; i < clouds2.size(); i++)
                    {
                        BodyState sprite = clouds2.get(i);
                        layerFar.register(sprite);
                        // clouds2 moves at 0.1 of the horizontal shift but full vertical shift, on
                        // the far layer.
                        layerFar.translate(sprite.name, 0.1f * xMov, yMov);
                    }
                    // Recycled on the same −167 rule as the other rows.
                    float cloud2Edge = clouds2.get(0).x + clouds2.get(0).width / 2.0f;
                    if (cloud2Edge <= -167.0f)
                    {
                        spawnCloud2();
                        if (clouds2.size() > 0)
                        {
                            String key = clouds2.remove(0).name;
                            layerFar.remove(key);
                        }
                    }
                    // Clouds type 3
                    for (int i = 0; i < clouds3.size(); i++)
                    {
                        BodyState sprite = clouds3.get(i);
                        layerNear.register(sprite);
                        // clouds3 also moves at 0.1 horizontally, but it is drawn on the near
                        // layer.
                        layerNear.translate(sprite.name, 0.1f * xMov, yMov);
                    }
                    float cloud3Edge = clouds3.get(0).x + clouds3.get(0).width / 2.0f;
                    if (cloud3Edge <= -167.0f)
                    {
                        spawnCloud3();
                        if (clouds3.size() > 0)
                        {
                            String key = clouds3.remove(0).name;
                            layerNear.remove(key);
                        }
                    }
                }
                // Only DETAIL 0 scrolls the deep row, matching resetGame.
                if (SceneConstants.DETAIL == 0)
                {
                    scrollBottom2Landmarks(xMov, yMov);
                }
                if (SceneConstants.DETAIL != 2)
                {
                    scrollBottomLandmarks(xMov, yMov);
                }
                // Landmarks move at full speed, the same as the body's own movement.
                scrollLandmarks(xMov, yMov);
                // Flyers
                for (int i = 0; i < flyers.size(); i++)
                {
                    // Flyers move at full speed on the near layer, like the landmarks they share
                    // hook targeting with.
                    BodyState sprite = flyers.get(i);
                    layerNear.register(sprite);
                    layerNear.translate(sprite.name, xMov, yMov);
                }
                // The flyer list is filled in every physics round, so element 0 is always there.
                float flyerEdge = flyers.get(0).x + flyers.get(0).width / 2.0f;
                if (flyerEdge <= -167.0f)
                {
                    spawnFlyer();
                    if (flyers.size() > 0)
                    {
                        String key = flyers.remove(0).name;
                        layerNear.remove(key);
                    }
                }
                if (SceneConstants.DETAIL != 2)
                {
                    // Bottom flyers
                    for (int i = 0; i < bottomFlyers.size(); i++)
                    {
                        BodyState sprite = bottomFlyers.get(i);
                        layerFar.register(sprite);
                        // Bottom flyers move at 0.5 of the horizontal shift on the far layer.
                        layerFar.translate(sprite.name, 0.5f * xMov, yMov);
                    }
                    float bottomFlyerEdge = bottomFlyers.get(0).x + bottomFlyers.get(0).width / 2.0f;
                    if (bottomFlyerEdge <= -167.0f)
                    {
                        spawnBottomFlyer();
                        if (bottomFlyers.size() > 0)
                        {
                            String key = bottomFlyers.remove(0).name;
                            layerFar.remove(key);
                        }
                    }
                }
                // Both powerup lists move at full speed on the powerup layer.
                scrollPowerups(xMov, yMov);
                // Powerups type 2 (rotating)
                for (int i = 0; i < powerups2.size(); i++)
                {
                    BodyState sprite = powerups2.get(i);
                    // Spins like scrollPowerups: 5° per frame, wrapping at 360°.
                    sprite.angle += (float) Math.toRadians(5.0);
                    if (Math.toDegrees(sprite.angle) >= 360.0)
                    {
                        sprite.angle = 0.0f;
                    }
                    layerPowerups.register(sprite);
                    layerPowerups.translate(sprite.name, xMov, yMov);
                }
                // Recycled on the −167 rule, like powerups1.
                float powerup2Edge = powerups2.get(0).x + powerups2.get(0).width / 2.0f;
                if (powerup2Edge <= -167.0f)
                {
                    spawnPowerup2();
                    if (powerups2.size() > 0)
                    {
                        String key = powerups2.remove(0).name;
                        layerPowerups.remove(key);
                    }
                }
                // In physics mode spies and planes also keep their own phase drift on top of this
                // shift.
                scrollSpies(xMov, yMov);
                scrollPlanes(xMov, yMov);
                // The running branch needs the body off the ground and, for game modes 0, 1 and 2,
                // game time under 15, 30 or 60; mode 3 has no time limit. Any other state falls to
                // the game-over branch below.
                if (!crashChecker.isTouchingGround()
                        && (SceneConstants.GAME_MODE != 0 || !(elapsedTime >= 15.0f))
                        && (SceneConstants.GAME_MODE != 1 || !(elapsedTime >= 30.0f))
                        && (SceneConstants.GAME_MODE != 2 || !(elapsedTime >= 60.0f)))
                {
                    // Handle powerup type 1 collision
                    Vector2 currentPos = physicsWorld.getPosition("body");
                    // Subtracting the camera offset from the body's world position gives screen
                    // space, where the powerups are placed.
                    for (BodyState powerup : powerups1)
                    {
                        double dx = Math.pow(powerup.x - (currentPos.x - cameraOffset.x), 2);
                        double dy = Math.pow(powerup.y - (currentPos.y - cameraOffset.y), 2);
                        // The pickup radius is 73. Example: powerup at (400, 300) and body at
                        // (350, 250) on screen gives a distance of about 70.7, which is picked up.
                        double dist = Math.pow(dx + dy, 0.5);
                        // alpha is set to 0 on pickup so the same sprite scores once. It stays in
                        // the list and keeps scrolling until it is recycled.
                        if (dist < 73 && powerup.alpha != 0)
                        {
                            SoundEngine.getInstance().playSound("sound_eat");
                            powerup.alpha = 0;
                            // List 1 rewards: power2 gives 800 points, power3 gives 800 points and
                            // 800 nitro, and anything else (power1) gives 400.
                            if (powerup.texture.equals("power2"))
                            {
                                score += 800;
                            }
                            else if (powerup.texture.equals("power3"))
                            {
                                nitroCharge += 800;
                                score += 800;
                            }
                            else
                            {
                                score += 400;
                            }
                        }
                    }
                    // Handle powerup type 2 collision
                    for (BodyState powerup : powerups2)
                    {
                        double dx = Math.pow(powerup.x - (currentPos.x - cameraOffset.x), 2);
                        double dy = Math.pow(powerup.y - (currentPos.y - cameraOffset.y), 2);
                        double dist = Math.pow(dx + dy, 0.5);
                        // The same radius and one-time alpha rule as list 1.
                        if (dist < 73 && powerup.alpha != 0)
                        {
                            SoundEngine.getInstance().playSound("sound_eat");
                            powerup.alpha = 0;
                            // List 2 rewards: power1 gives 400, power3 gives 800 and 800 nitro,
                            // and anything else (power4) gives 200 points and 200 nitro.
                            if (powerup.texture.equals("power1"))
                            {
                                score += 400;
                            }
                            else if (powerup.texture.equals("power3"))
                            {
                                nitroCharge += 800;
                                score += 800;
                            }
                            else
                            {
                                score += 200;
                                nitroCharge += 200;
                            }
                        }
                    }
                    // The flame is removed each frame and re-added only in the thrust branch, so
                    // it disappears as soon as thrust stops or the rope is attached.
                    layerJet.remove(jetFlame.name);
                    // The hook comes first: while hooked, the jet does not fire this frame.
                    if (hooked)
                    {
                        // A null force means the rope gives nothing this frame.
                        Vector2 force = hookRope.computeSwingForce();
                        if (force != null)
                        {
                            // The calf gets a third of the force only while it still has joints.
                            // The lower arm, which holds the rope, gets the full force.
                            if (physicsWorld.getBody("calf").getJointList().size > 0)
                            {
                                physicsWorld.applyImpulse("calf", force.x / 3.0f, force.y / 3.0f);
                            }
                            physicsWorld.applyImpulse("lowerarm", force.x, force.y);
                        }
                    }
                    else if (jetActive || (score > 0 && deltaY <= 0))
                    {
                        // The start sound plays only on the frame thrust turns on; nitro picks the
                        // second sound.
                        if (!jetActive && score > 0 && deltaY <= 0)
                        {
                            if (nitroCharge > 0)
                            {
                                SoundEngine.getInstance().playSound("sound_jet2");
                            }
                            else
                            {
                                SoundEngine.getInstance().playSound("sound_jet");
                            }
                        }
                        // Stays true on later frames even while rising, until the fuel runs out.
                        jetActive = true;
                        float jetAngle = physicsWorld.getBody("jetequ").getAngle();
                        // The flame is placed 31 units behind the pack along its angle, converted
                        // to screen by the camera offset minus this frame's delta. Example: at
                        // angle 0 it sits 31 to the left of the pack.
                        jetFlame.x = physicsWorld.getPosition("jetequ").x - (cameraOffset.x - deltaX) - 31.0f * (float) Math.cos(-jetAngle);
                        jetFlame.y = physicsWorld.getPosition("jetequ").y - (cameraOffset.y - deltaY) - 31.0f * (float) Math.sin(-jetAngle);
                        jetFlame.angle = jetAngle;
                        layerJet.register(jetFlame);
                        // Height is clamped to the cap: 1400 normally, 2600 with nitro.
                        float height = currentPos.y;
                        int maxHeight = 1400;
                        if (nitroCharge > 0)
                        {
                            maxHeight = 2600;
                        }
                        if (height > maxHeight)
                        {
                            height = maxHeight;
                        }
                        // The thrust angle goes from 90° (straight up) at height 0 to 0° (level)
                        // at the cap. Example: height 700 with cap 1400 gives 45°, so 200 thrust
                        // pushes about 141 on each axis.
                        float thrustAngle = (float) Math.toRadians(90.0f - height * 90.0f / maxHeight);
                        int thrustPower = 200;
                        if (nitroCharge > 0)
                        {
                            thrustPower = 400;
                        }
                        // The same impulse goes to the head and the lower arm, so the body is
                        // pulled at both ends.
                        physicsWorld.applyImpulse("head", thrustPower * (float) Math.cos(thrustAngle), thrustPower * (float) Math.sin(thrustAngle));
                        physicsWorld.applyImpulse("lowerarm", thrustPower * (float) Math.cos(thrustAngle), thrustPower * (float) Math.sin(thrustAngle));
                        // The animation is chosen only when no entry exists. A change in nitro
                        // does not switch it while the entry remains.
                        if (animations.getEntry(jetFlame.name) == null)
                        {
                            String animName = "anim_jetpower";
                            if (nitroCharge > 0)
                            {
                                animName = "anim_nitrongen";
                            }
                            animations.addEntry(jetFlame.name, animName);
                        }
                        // Each thrust frame costs 8 fuel, so an 800-point pickup buys 100 frames.
                        // Thrust stops once score reaches 0.
                        score -= 8;
                        if (score <= 0)
                        {
                            score = 0;
                            jetActive = false;
                        }
                        // Nitro drains by the same 8 per frame and is floored at 0.
                        nitroCharge -= 8;
                        if (nitroCharge <= 0)
                        {
                            nitroCharge = 0;
                        }
                    }
                    // Handle touch input
                    if (evt != null && evt.down)
                    {
                        float touchX = evt.x;
                        float touchY = evt.y;
                        // The pause icon is checked first. A hit pauses, sends message 2 and
                        // returns before the hook logic and before drawing this frame.
                        ArrayList<BodySnapshot> hits = hudButtons.hitTest(touchX, touchY);
                        if (hits.size() > 0)
                        {
                            for (BodySnapshot btn : hits)
                            {
                                if (btn.name.equals("p_id"))
                                {
                                    SoundEngine.getInstance().playSound("sound_click");
                                    paused = true;
                                    ((JetFlyStart) app).tokenHandler.sendEmptyMessage(2);
                                    return;
                                }
                            }
                        }
                        // While unhooked, a tap inside a landmark's or flyer's box attaches the
                        // rope there. While hooked, any tap that misses the pause icon releases
                        // it.
                        if (!hooked)
                        {
                            // Check if tapped on landmarks for hook attachment
                            for (int i = 0; i < landmarks.size(); i++)
                            {
                                BodyState obj = landmarks.get(i);
                                // Boxes come from centre and size. top is centre y plus half
                                // height, so the box assumes y grows upward, in the same screen
                                // space as the touch.
                                float left = obj.x - obj.width / 2.0f;
                                float right = obj.width + left;
                                float top = obj.y + obj.height / 2.0f;
                                float bottom = top - obj.height;
                                if (touchX >= left && touchX <= right && touchY >= bottom && touchY <= top)
                                {
                                    SoundEngine.getInstance().playSound("sound_connect");
                                    // The tap is turned into a world point by adding the camera
                                    // offset, and the rope runs from the lower arm to it.
                                    hookRope.build(physicsWorld.getBody("lowerarm"), new Vector2(cameraOffset.x + touchX, cameraOffset.y + touchY));
                                    hooked = true;
                                    break;
                                }
                            }
                            // Check if tapped on flyers for hook attachment
                            for (int i = 0; i < flyers.size(); i++)
                            {
                                BodyState obj = flyers.get(i);
                                float left = obj.x - obj.width / 2.0f;
                                float right = obj.width + left;
                                float top = obj.y + obj.height / 2.0f;
                                float bottom = top - obj.height;
                                if (touchX >= left && touchX <= right && touchY >= bottom && touchY <= top)
                                {
                                    SoundEngine.getInstance().playSound("sound_connect");
                                    hookRope.build(physicsWorld.getBody("lowerarm"), new Vector2(touchX + cameraOffset.x, touchY + cameraOffset.y));
                                    hooked = true;
                                    break;
                                }
                            }
                        }
                        else
                        {
                            hookRope.destroy();
                            hooked = false;
                        }
                    }
                    // Draw HUD text
                    textLayer.addText("jetpower", "game_info_font", "Power  " + score, 590.0f + DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX(), 460f + DrawEngine.getInstance().getOffsetY() / DrawEngine.getInstance().getScaleY());
                    // HUD text is re-added under fixed keys each frame. Positions are shifted by
                    // offset over scale, like the pause icon but to the right.
                    textLayer.addText("jetPHdistance", "game_info_font", "Farest  " + bestDistance, 530.0f + DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX(), 40f + DrawEngine.getInstance().getOffsetY() / DrawEngine.getInstance().getScaleY());
                    textLayer.addText("jetdistance", "game_info_font", "Distance  " + distance, 530.0f + DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX(), 70f + DrawEngine.getInstance().getOffsetY() / DrawEngine.getInstance().getScaleY());
                    textLayer.addText("jettime", "game_info_font", "Time  " + Math.round(elapsedTime) + timeSuffix, 560.0f + DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX(), 100f + DrawEngine.getInstance().getOffsetY() / DrawEngine.getInstance().getScaleY());
                    // The FPS line shows only while FPS_DISPLAY is 0.
                    if (SceneConstants.FPS_DISPLAY == 0)
                    {
                        // The FPS line sits on the left, so it subtracts the offset instead.
                        textLayer.addText("jetfps", "game_info_font", "FPS " + app.getEngine().getFps(), 20.0f - DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX(), 90f + DrawEngine.getInstance().getOffsetY() / DrawEngine.getInstance().getScaleY());
                    }
                    // Drawing happens only after all of this frame's updates and pickups.
                    DrawEngine.getInstance().draw(app.getEngine().getCanvas());
                }
                else
                {
                    // Game over state - show result menu
                    if (resultMenu.y == 450f)
                    {
                        ((JetFlyStart) app).tokenHandler.sendEmptyMessage(2);
                    }
                    // overSoundPlayed lets the game-over sound play once per round; resetGame clears it.
                    if (crashChecker.isTouchingGround() && !overSoundPlayed)
                    {
                        // Plays once per round; overSoundPlayed is cleared by resetGame.
                        SoundEngine.getInstance().playSound("sound_over");
                        overSoundPlayed = true;
                    }
                    // Five seconds after the crash the distance stops counting and is saved.
                    if (crashChecker.isTouchingGround() && !distanceFrozen)
                    {
                        // This timer is fixed per frame like elapsedTime: 250 grounded frames
                        // freeze and save.
                        crashTimer += 0.02f;
                        if (crashTimer >= 5.0f)
                        {
                            crashTimer = 0.0f;
                            distanceFrozen = true;
                            saveRecord();
                        }
                    }
                    // Any rope is released on game over, and the flame is removed so it stays
                    // hidden.
                    if (hooked)
                    {
                        hookRope.destroy();
                        hooked = false;
                    }
                    layerJet.remove(jetFlame.name);
                    // Check time limits
                    if ((SceneConstants.GAME_MODE == 0 && elapsedTime >= 15.0f) || (SceneConstants.GAME_MODE == 1 && elapsedTime >= 30.0f) || (SceneConstants.GAME_MODE == 2 && elapsedTime >= 60.0f))
                    {
                        // A mode that ran out of time swaps the menu background. A crash keeps the
                        // default one.
                        resultMenu.texture = "timeup_menubg";
                    }
                    // Animate result menu into place
                    if (resultMenu.y != 240.0f)
                    {
                        // The cast truncates, so the speed grows by 1 per frame: 3, 4, 5 and so
                        // on. y goes 447, 443, 438…; on the 20th frame it reaches 200, which is
                        // below 220, and snaps to 240.
                        resultSlideSpeed = (int) (resultSlideSpeed + 1.8f);
                        resultMenu.y -= resultSlideSpeed;
                        if (resultMenu.y < 220.0f)
                        {
                            resultMenu.y = 240.0f;
                            // With the menu settled, the running HUD lines are removed and the
                            // final time is shown, capped at the mode limit.
                            textLayer.removeText("jetPHdistance");
                            textLayer.removeText("jetdistance");
                            textLayer.removeText("jettime");
                            textLayer.removeText("jetpower");
                            // Cap time display by mode
                            if (SceneConstants.GAME_MODE == 0 && elapsedTime >= 15.0f)
                            {
                                elapsedTime = 15.0f;
                            }
                            if (SceneConstants.GAME_MODE == 1 && elapsedTime >= 30.0f)
                            {
                                elapsedTime = 30f;
                            }
                            if (SceneConstants.GAME_MODE == 2 && elapsedTime >= 60.0f)
                            {
                                elapsedTime = 60f;
                            }
                            // Example: mode 0 ending at 15.02 shows 15.
                            textLayer.addText("result_time", "game_result_font", "" + Math.round(elapsedTime), 410f, 210f);
                        }
                    }
                    // The menu background is handed to the result buttons each frame while it
                    // slides and after it settles.
                    resultButtons.addBackgroundState(resultMenu);
                    if (resultMenu.y == 240.0f)
                    {
                        // Distance and buttons are shown only once the menu sits at 240.
                        textLayer.addText("result_distance", "game_result_font", "" + distance, 385f, 261f);
                        // The buttons grow each frame until width equals exactly 100, with width
                        // at height × 1.78 meanwhile. With resultGrowSpeed starting at 2 and
                        // height at 0, heights run 3, 7, 12, 18, 25, 33, 42, 52, 63; at 63 they
                        // snap to 56 by 100.
                        if (resultWidth != 100f)
                        {
                            // Growth stops once width is exactly 100, because the snap below sets
                            // that value.
                            resultGrowSpeed++;
                            resultHeight = resultHeight + resultGrowSpeed;
                            resultWidth = resultHeight * 1.78f;
                            if (resultHeight > 60f)
                            {
                                resultHeight = 56f;
                                resultWidth = 100f;
                            }
                        }
                        // Menu, replay and submit sit at x 237, 358 and 480. Replay is added only
                        // while replays remain.
                        resultButtons.addButton("menu_menu_id", "menu_menu", resultWidth, resultHeight, 237f, 142f);
                        if (replaysLeft > 0)
                        {
                            resultButtons.addButton("menu_replay_id", "menu_replay", resultWidth, resultHeight, 358f, 142f);
                        }
                        resultButtons.addButton("menu_submit_id", "menu_submit", resultWidth, resultHeight, 480f, 142f);
                    }
                    // Handle result menu touches
                    if (evt != null && evt.down && resultMenu.y == 240.0f)
                    {
                        // Touches count only after the slide ends, so buttons cannot be hit while
                        // still moving.
                        ArrayList<BodySnapshot> hits = resultButtons.hitTest(evt.x, evt.y);
                        if (hits.size() > 0)
                        {
                            for (BodySnapshot btn : hits)
                            {
                                Log.d("dddddd", btn.name + " clicked");
                                // Going to the menu saves the record, clears the buttons and sets
                                // backToMenu before sending message 2.
                                if (btn.name.equals("menu_menu_id"))
                                {
                                    SoundEngine.getInstance().playSound("sound_click");
                                    saveRecord();
                                    resultButtons.clear();
                                    backToMenu = true;
                                    ((JetFlyStart) app).tokenHandler.sendEmptyMessage(2);
                                    break;
                                }
                                else if (btn.name.equals("menu_replay_id"))
                                {
                                    // The replay check is repeated here, and a press with no
                                    // replays left does nothing. Sizes are reset so the buttons
                                    // grow again at the next game over.
                                    if (replaysLeft > 0)
                                    {
                                        SoundEngine.getInstance().playSound("sound_click");
                                        saveRecord();
                                        resultButtons.clear();
                                        resultHeight = 0f;
                                        resultWidth = 0f;
                                        restartLevel();
                                        ((JetFlyStart) app).tokenHandler.sendEmptyMessage(1);
                                    }
                                    break;
                                }
                                else if (btn.name.equals("menu_submit_id"))
                                {
                                    // Submit saves locally first, then sends the distance and game
                                    // mode through ScoreloopManager. The menu stays, and its
                                    // buttons regrow from size 0.
                                    SoundEngine.getInstance().playSound("sound_click");
                                    saveRecord();
                                    resultHeight = 0f;
                                    resultWidth = 0f;
                                    ScoreloopManager.submitScore(distance, SceneConstants.GAME_MODE, ScoreloopManager.getSubmitObserver());
                                    break;
                                }
                            }
                        }
                    }
                    // The FPS line is drawn in the game-over branch too, with the same rule as the
                    // running branch.
                    if (SceneConstants.FPS_DISPLAY == 0)
                    {
                        textLayer.addText("jetfps", "game_info_font", "FPS " + app.getEngine().getFps(), 20.0f - DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX(), 90f + DrawEngine.getInstance().getOffsetY() / DrawEngine.getInstance().getScaleY());
                    }
                    DrawEngine.getInstance().draw(app.getEngine().getCanvas());
                }
            }
            else
            {
                // Paused state - show pause menu
                if (pausePanelHeight != 326.0f)
                {
                    // The panel grows by a speed that rises by 5 each frame. Heights run 11, 23,
                    // 40, 62, 89, 121, 158, 200, 247, 299, 356, 418; at 418 (≥ 375) it snaps to
                    // 406×326, with width at height × 1.25 until then.
                    pauseGrowSpeed += 5;
                    pausePanelHeight += pauseGrowSpeed;
                    pausePanelWidth = pausePanelHeight * 1.25f;
                    if (pausePanelHeight >= 375.0f)
                    {
                        pausePanelHeight = 326.0f;
                        pausePanelWidth = 406.0f;
                    }
                    // Buttons are rebuilt on each growth frame. After the snap they are not
                    // rebuilt, so the pressed-button art set below stays.
                    pauseButtons.clear();
                    pauseButtons.updateBackground("pause_id", SoundEngine.getInstance().isMuted() ? "pause_mute" : "pause_umute", pausePanelWidth, pausePanelHeight, 360f, 240f);
                    // The menu buttons are added with no texture, as hit areas placed over the
                    // panel; restart is left out when no replays remain.
                    pauseButtons.addButton("pause_backgame_id", null, 145f, 40f, 362.5f, 279.5f);
                    if (replaysLeft > 0)
                    {
                        pauseButtons.addButton("pause_restart_id", null, 145f, 40f, 362.5f, 226.5f);
                    }
                    pauseButtons.addButton("pause_sound_id", null, 145f, 40f, 362.5f, 173.5f);
                    pauseButtons.addButton("pause_tomenu_id", null, 145f, 40f, 362.5f, 122.5f);
                }
                // Handle pause menu touches
                if (evt != null && evt.down)
                {
                    // Each press only records pressedButton, swaps in its pressed art and resets
                    // the timer. The action runs after the 0.3 delay below.
                    float touchX = evt.x;
                    float touchY = evt.y;
                    ArrayList<BodySnapshot> hits = pauseButtons.hitTest(touchX, touchY);
                    if (hits.size() > 0)
                    {
                        for (BodySnapshot btn : hits)
                        {
                            if (btn.name.equals("pause_backgame_id"))
                            {
                                SoundEngine.getInstance().playSound("sound_click");
                                pauseButtons.updateBackground("pause_menubg_id", "pause_menubg", 177f, 70f, 362.5f, 279.5f);
                                pauseButtons.addButton("pause_backgame_id", "pause_backgame", 145f, 40f, 362.5f, 279.5f);
                                pressedButton = btn.name;
                                pauseClickTimer = 0.0f;
                                break;
                            }
                            else if (btn.name.equals("pause_restart_id"))
                            {
                                SoundEngine.getInstance().playSound("sound_click");
                                pauseButtons.updateBackground("pause_menubg_id", "pause_menubg", 177f, 70f, 362.5f, 226.5f);
                                pauseButtons.addButton("pause_restart_id", "pause_restart", 145f, 40f, 362.5f, 226.5f);
                                pressedButton = btn.name;
                                pauseClickTimer = 0.0f;
                                break;
                            }
                            else if (btn.name.equals("pause_sound_id"))
                            {
                                SoundEngine.getInstance().playSound("sound_click");
                                backToMenu = false;
                                // The panel art is switched to the opposite of the current mute
                                // state right away; the mute itself changes after the delay.
                                pauseButtons.updateBackground("pause_id", SoundEngine.getInstance().isMuted() ? "pause_umute" : "pause_mute", pausePanelWidth, pausePanelHeight, 360f, 240f);
                                pauseButtons.updateBackground("pause_menubg_id", "pause_menubg", 177f, 70f, 362.5f, 173.5f);
                                pauseButtons.addButton("pause_sound_id", SoundEngine.getInstance().isMuted() ? "pause_soundumute" : "pause_soundmute", 145f, 40f, 362.5f, 173.5f);
                                pressedButton = btn.name;
                                pauseClickTimer = 0.0f;
                                break;
                            }
                            else if (btn.name.equals("pause_tomenu_id"))
                            {
                                SoundEngine.getInstance().playSound("sound_click");
                                backToMenu = false;
                                pauseButtons.updateBackground("pause_menubg_id", "pause_menubg", 177f, 70f, 362.5f, 122.5f);
                                pauseButtons.addButton("pause_tomenu_id", "pause_tomenu", 145f, 40f, 362.5f, 122.5f);
                                pressedButton = btn.name;
                                pauseClickTimer = 0.0f;
                                break;
                            }
                        }
                    }
                }
                // Drawing comes before the delay timers, so the pressed art shows before any
                // action runs.
                DrawEngine.getInstance().draw(app.getEngine().getCanvas());
                // Handle button press feedback timers
                if (pressedButton != null && pressedButton.equals("pause_backgame_id"))
                {
                    // Back to game: after 0.3 seconds it unpauses, resets the panel for the next
                    // pause and sends message 1.
                    pauseClickTimer += dt;
                    if (pauseClickTimer > 0.3)
                    {
                        pauseClickTimer = 0.0f;
                        paused = false;
                        pausePanelHeight = 4f;
                        pausePanelWidth = 5f;
                        pauseGrowSpeed = 2;
                        pressedButton = null;
                        pauseButtons.clear();
                        ((JetFlyStart) app).tokenHandler.sendEmptyMessage(1);
                    }
                }
                else if (pressedButton != null && pressedButton.equals("pause_restart_id"))
                {
                    // saveRecord runs on every frame of the wait, but it writes only when distance
                    // beats the loaded best.
                    saveRecord();
                    pauseClickTimer += dt;
                    if (pauseClickTimer > 0.3 && replaysLeft > 0)
                    {
                        pauseClickTimer = 0f;
                        paused = false;
                        pausePanelHeight = 4f;
                        pausePanelWidth = 5f;
                        pauseGrowSpeed = 2;
                        // The restart also uses a replay and rebuilds the round through
                        // restartLevel.
                        restartLevel();
                        pressedButton = null;
                        pauseButtons.clear();
                        ((JetFlyStart) app).tokenHandler.sendEmptyMessage(1);
                    }
                }
                else if (pressedButton != null && pressedButton.equals("pause_sound_id"))
                {
                    pauseClickTimer += dt;
                    if (pauseClickTimer > 0.3)
                    {
                        pauseClickTimer = 0f;
                        // The mute state toggles only after the delay, and paused stays true.
                        if (SoundEngine.getInstance().isMuted())
                        {
                            SoundEngine.getInstance().unmute();
                        }
                        else
                        {
                            SoundEngine.getInstance().mute();
                        }
                        pressedButton = null;
                    }
                }
                else if (pressedButton != null && pressedButton.equals("pause_tomenu_id"))
                {
                    // The to-menu action also saves on each waiting frame. It then sets backToMenu
                    // and sends message 2 but leaves paused set.
                    saveRecord();
                    pauseClickTimer += dt;
                    if (pauseClickTimer > 0.3)
                    {
                        pauseClickTimer = 0f;
                        backToMenu = true;
                        pressedButton = null;
                        ((JetFlyStart) app).tokenHandler.sendEmptyMessage(2);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // The exception is logged with its stack trace under the screen's tag.
            Log.e("GameScreen", "frame failed", e);
        }
    }

    // Whether the player chose to return to the menu
    public final boolean getBackToMenu()
    {
        // True after the result menu's menu button or the pause menu's to-menu action. A press of
        // the pause menu's sound or to-menu button clears it first.
        return backToMenu;
    }

    // Release game resources
    public final void dispose()
    {
        // Clears every layer, list and animation. The physics world is cleared and disposed only
        // when one exists.
        layerFar.clear();
        textLayer.clear();
        layerMid.clear();
        layerNear.clear();
        layerPowerups.clear();
        layerJet.clear();
        pauseButtons.clear();
        hudButtons.clear();
        animations.clear();
        landmarks.clear();
        bottomLandmarks.clear();
        bottom2Landmarks.clear();
        clouds1.clear();
        clouds2.clear();
        clouds3.clear();
        powerups1.clear();
        powerups2.clear();
        flyers.clear();
        bottomFlyers.clear();
        spies.clear();
        planes.clear();
        // Only a physics-mode screen has a world.
        if (physicsMode)
        {
            physicsWorld.clear();
            physicsWorld.dispose();
        }
    }
}
