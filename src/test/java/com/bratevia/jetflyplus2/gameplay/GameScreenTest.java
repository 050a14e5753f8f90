/*
 * Builds the game's engines in setUp the way the app does, then tests rounds by calling GameLoop
 * directly and reading GameScreen fields by reflection through get and set. Each test picks its
 * SceneConstants settings before start, because the round takes them when start builds it.
 * tearDown resets them because they are static and shared by all tests. frames calls onCreate once
 * per frame, and tap queues a touch and then runs one frame. The personal-best file is reset to
 * all-zero fields before each test, so a saved best does not carry over.
 */
package com.bratevia.jetflyplus2.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.badlogic.gdx.math.Vector2;
import com.bratevia.game.audio.SoundEngine;
import com.bratevia.game.cache.AnimationCache;
import com.bratevia.game.engine.body.BodyState;
import com.bratevia.game.engine.layer.button.ButtonLayer;
import com.bratevia.game.engine.layer.text.TextLayer;
import com.bratevia.game.engine.render.resource.BitmapCache;
import com.bratevia.game.engine.resource.level.DisplayInfo;
import com.bratevia.game.level.model.Group;
import com.bratevia.game.level.model.detail.GroupChild;
import com.bratevia.game.math.SensorData;
import com.bratevia.game.level.model.SceneData;
import com.bratevia.game.physics.PhysicsEngine;
import com.bratevia.jetflyplus2.JetFlyStart;
import com.bratevia.jetflyplus2.physics.contact.GroundContactListener;
import com.bratevia.jetflyplus2.scene.GameMenu;
import com.bratevia.jetflyplus2.scene.GameLoop;
import com.bratevia.jetflyplus2.scene2.GameScene;
import com.bratevia.jetflyplus2.scene2.SceneConstants;
import com.scoreloop.android.coreui.ScoreloopManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Rounds played frame by frame through GameLoop, as GameScene runs them after Start: the engines
 * are started by GameScene.onResume and loaded as LoadingScreen loads them; each frame lasts
 * 0.02 s; taps are logical points (y up), queued as GameScene queues them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h480dp-land-mdpi")
@SuppressWarnings("unchecked")
public class GameScreenTest {
    /**
     * Four nine-digit fields joined by underscores, all zero;
     * groundContactEndsRoundSavesBestAndMenuReturns expects a round to write its distance into the
     * third field.
     */
    static final String EMPTY = "000000000_000000000_000000000_000000000";
    JetFlyStart app;
    GameScene scene;
    /**
     * 720x480 matches the qualifiers at mdpi; pixel checks flip y as 480 - y, because the game's
     * points have y up.
     */
    Bitmap screen = Bitmap.createBitmap(720, 480, Bitmap.Config.ARGB_8888);
    GameLoop loop;
    GameScreen game;
    /**
     * setUp adds this accelerometer before the activity is built, so tiltReachesTheRound can find
     * a listener on it.
     */
    SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void setUp() throws Exception {
        shadowOf(sensors).addSensor(accelerometer);
        app = Robolectric.buildActivity(JetFlyStart.class).setup().get();
        // A second GameScene alongside the one behind the activity's surface; tearDown destroys
        // this one.
        scene = new GameScene(app);
        scene.onResume();
        // Every scene's images, styles and sounds are loaded, not just one, so any screen a round
        // opens has its resources.
        DisplayInfo.getInstance().load();
        for (SceneData s : DisplayInfo.getInstance().getSceneMap().values()) {
            BitmapCache.getInstance().loadImages(s.images);
            BitmapCache.getInstance().loadStyles(s.textStyles);
            SoundEngine.getInstance().loadSounds(s.sounds);
        }
        // The engine draws into screen, so frame pixels can be compared with cached bitmaps.
        app.getEngine().setCanvas(new Canvas(screen));
        // frameTime is reached by reflection because this class is in a different package from
        // GameSurface.
        Field frameTime = Class.forName("com.bratevia.game.surface.GameSurface").getDeclaredField("frameTime");
        frameTime.setAccessible(true);
        frameTime.set(get(app.getEngine(), "surface"), 0.02f);
        // Reset before each test, so a best saved by one test does not show in the next.
        GameScene.writeFile(app, "PersonelHD", EMPTY);
        defaultSettings();
    }

    @After
    public void tearDown() {
        scene.destroy();
        defaultSettings();
    }

    static void defaultSettings() {
        // Restored after every test. From the tests below, mode 2 gives the 60 s limit, mode 0 the
        // 15 s limit and mode 1 the 30 s limit.
        SceneConstants.GAME_MODE = 2;
        SceneConstants.DETAIL = 0;
        SceneConstants.FPS_DISPLAY = 1;
    }

    void start() throws Exception {
        // A new GameLoop builds a new round, so calling start twice in one test discards the first
        // round.
        loop = new GameLoop(app);
        game = (GameScreen) get(loop, "game");
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Each onCreate call runs one frame of 0.02 s, so n frames advance the round by n
            // times 0.02 s.
            loop.onCreate();
        }
    }

    void tap(float x, float y) {
        // Coordinates are cast to int, so fractional landmark positions are truncated; y counts up
        // from the bottom.
        loop.onTouchDown((int) x, (int) y);
        // A queued touch is only handled by the frame that follows it.
        loop.onCreate();
    }

    PhysicsEngine world() throws Exception {
        return (PhysicsEngine) get(game, "physicsWorld");
    }

    /** Plays until the result card has come to rest with its buttons grown. */
    void playToResultCard() throws Exception {
        // At most 1000 frames, 20 s of game time; the loop stops once resultWidth is exactly 100.
        for (int i = 0; i < 1000 && (Float) get(game, "resultWidth") != 100f; i++) {
            loop.onCreate();
        }
        // A card still moving fails here; 240 is half the 480-pixel height.
        assertEquals(240f, ((BodyState) get(game, "resultMenu")).y, 0f);
    }

    static String text(Object layer, String name) {
        // Gives the text of the first body with that name among those the layer returns for the
        // whole 720x480 screen, or null when none matches.
        for (BodyState s : ((TextLayer) layer).query(0, 0, 720, 480)) {
            if (name.equals(s.name)) return s.text;
        }
        return null;
    }

    static String texture(Object layer, String name) {
        for (BodyState s : ((ButtonLayer) layer).query(0, 0, 720, 480)) {
            if (name.equals(s.name)) return s.texture;
        }
        return null;
    }

    @Test
    public void roundStartsWithJetboyHudAndScenery() throws Exception {
        start();
        frames(1);
        PhysicsEngine world = world();
        for (String part : new String[] {"head", "body", "thigh", "calf", "arm", "lowerarm", "jetequ", "ground"}) {
            assertNotNull(part, world.getBody(part));
        }
        // head, thigh, arm and jetequ hang on the body; the elbow and knee on arm and thigh
        assertEquals(4, world.getBody("body").getJointList().size);
        assertEquals(2, world.getBody("arm").getJointList().size);
        assertEquals(2, world.getBody("thigh").getJointList().size);
        // A hit at (35, 35) lands on p_id, the same point other tests tap to pause.
        assertEquals("p_id", ((ButtonLayer) get(game, "hudButtons")).hitTest(35, 35).get(0).name);
        assertEquals("hp", texture(get(game, "hudButtons"), "hp3"));
        assertEquals("Time  0/(60)", text(get(game, "textLayer"), "jettime"));
        // the body is drawn from its config image
        int px = screen.getPixel(200, 480 - 300);
        // The logical point (200, 300), with y up, is row 480 - 300 = 180 of the bitmap.
        assertEquals(BitmapCache.getInstance().getBitmap("body").getPixel(25, 8), px);
    }

    @Test
    public void settingsReachTheRound() throws Exception {
        // From the checks below: mode 0 shows the 15 s limit, DETAIL 2 leaves the landmark and
        // cloud lists empty, and FPS_DISPLAY 0 adds the jetfps text.
        SceneConstants.GAME_MODE = 0;
        SceneConstants.DETAIL = 2;
        SceneConstants.FPS_DISPLAY = 0;
        start();
        frames(1);
        assertEquals("Time  0/(15)", text(get(game, "textLayer"), "jettime"));
        assertNotNull(text(get(game, "textLayer"), "jetfps"));
        assertTrue(((List<?>) get(game, "bottomLandmarks")).isEmpty());
        assertTrue(((List<?>) get(game, "bottom2Landmarks")).isEmpty());
        assertTrue(((List<?>) get(game, "clouds2")).isEmpty());
        // DETAIL 1 fills bottomLandmarks but not bottom2Landmarks, which is checked right after
        // start, before any frame.
        SceneConstants.DETAIL = 1;
        start();
        assertFalse(((List<?>) get(game, "bottomLandmarks")).isEmpty());
        assertTrue(((List<?>) get(game, "bottom2Landmarks")).isEmpty());
    }

    @Test
    public void groundContactEndsRoundSavesBestAndMenuReturns() throws Exception {
        // The second field, 77, must survive the save; only the third field changes to the
        // distance.
        GameScene.writeFile(app, "PersonelHD", "000000000_000000077_000000000_000000000");
        start();
        playToResultCard();
        assertTrue(((GroundContactListener) get(game, "crashChecker")).isTouchingGround());
        assertEquals("result_menubg", ((BodyState) get(game, "resultMenu")).texture);
        int distance = (Integer) get(game, "distance");
        assertTrue(distance > 0);
        assertEquals("" + distance, text(get(game, "textLayer"), "result_distance"));
        // Back is refused while the result card shows and accepted after the tap at (237, 142).
        assertFalse(loop.onBackPressed());
        tap(237, 142);
        assertTrue(loop.onBackPressed());
        set(scene, "currentScene", loop);
        // The loop is put into the scene by reflection so that this draw can replace it with
        // GameMenu.
        scene.draw(new Canvas(screen));
        assertTrue(get(scene, "currentScene") instanceof GameMenu);
        // %09d pads the distance to nine digits, so 123 becomes 000000123; 39 is the length read,
        // four fields of nine plus three underscores.
        assertEquals(String.format("000000000_000000077_%09d_000000000", distance),
                GameScene.readFile(app, "PersonelHD", 39));
        // the next round shows it as Farest
        start();
        frames(1);
        assertEquals("Farest  " + distance, text(get(game, "textLayer"), "jetPHdistance"));
    }

    @Test
    public void timeLimitEndsRound() throws Exception {
        SceneConstants.GAME_MODE = 1;
        start();
        set(game, "elapsedTime", 29.99f);
        // Elapsed time sits just under mode 1's 30 s limit, so one 0.02 s frame passes 30 and the
        // round ends without a crash.
        playToResultCard();
        assertFalse(((GroundContactListener) get(game, "crashChecker")).isTouchingGround());
        assertEquals("timeup_menubg", ((BodyState) get(game, "resultMenu")).texture);
        // result_time shows whole seconds, here 30.
        assertEquals("30", text(get(game, "textLayer"), "result_time"));
    }

    @Test
    public void pickupIsEatenAndJetFires() throws Exception {
        start();
        frames(1);
        Vector2 body = world().getPosition("body");
        Vector2 camera = (Vector2) get(game, "cameraOffset");
        BodyState pickup = ((List<BodyState>) get(game, "powerups1")).get(0);
        pickup.texture = "power2";
        // The body position minus the camera offset puts the pickup on the jet in screen terms, so
        // the next frame eats it.
        pickup.x = body.x - camera.x;
        pickup.y = body.y - camera.y;
        frames(1);
        assertEquals(0, pickup.alpha);
        // The score drops 8 per frame from 800 once the pickup is eaten: one frame gives 792, and
        // 21 frames give 800 - 168 = 632.
        assertEquals(800 - 8, get(game, "score"));
        // the flame shows the anim_jetpower frames behind the jet part
        BodyState flame = (BodyState) get(game, "jetFlame");
        // The flame's position is in up-y points, flipped to a bitmap row.
        int px = screen.getPixel(Math.round(flame.x), 480 - Math.round(flame.y));
        assertTrue(px == BitmapCache.getInstance().getBitmap("jetpower1").getPixel(21, 5)
                || px == BitmapCache.getInstance().getBitmap("jetpower2").getPixel(21, 5));
        float x = world().getPosition("body").x;
        frames(20);
        // More than 10 points forward over 20 frames, 0.4 s.
        assertTrue(world().getPosition("body").x > x + 10);
        assertEquals(800 - 21 * 8, get(game, "score"));
    }

    @Test
    public void ropeHooksShowsAndReleases() throws Exception {
        start();
        frames(1);
        BodyState target = null;
        for (BodyState l : (List<BodyState>) get(game, "landmarks")) {
            // The first landmark with x between 300 and 720 is kept; the target == null check
            // stops later ones from replacing it.
            if (l.x > 300 && l.x < 720 && target == null) target = l;
        }
        assertNotNull(target);
        // Tapping the landmark hooks the rope; the rope shows as line bodies, more than two of
        // them.
        tap(target.x, target.y);
        assertTrue((Boolean) get(game, "hooked"));
        // While hooked, fix has exactly one joint.
        assertTrue(world().getBody("fix").getJointList().size == 1);
        int points = 0;
        for (BodyState s : world().query(0, 0, 720, 480)) {
            if (s.line) points++;
        }
        assertTrue(points > 2);
        // The tap at (600, 400) releases the hook, and no line bodies remain afterwards.
        tap(600, 400);
        assertFalse((Boolean) get(game, "hooked"));
        for (BodyState s : world().query(0, 0, 720, 480)) {
            assertFalse(s.line);
        }
    }

    @Test
    public void pauseResumesTogglesSoundAndGoesToMenu() throws Exception {
        start();
        frames(1);
        tap(35, 35);
        assertTrue((Boolean) get(game, "paused"));
        float y = world().getPosition("body").y;
        frames(15);
        // While paused, 15 frames leave the body's y exactly unchanged, with a delta of 0.
        assertEquals(y, world().getPosition("body").y, 0f);
        boolean muted = SoundEngine.getInstance().isMuted();
        // Pause-menu taps used here: (362, 173) toggles sound, (362, 279) resumes and (362, 122)
        // leaves for the menu; each is followed by 16 frames before its result is checked.
        tap(362, 173);
        assertEquals("pause_menubg", texture(get(game, "pauseButtons"), "pause_menubg_id"));
        frames(16);
        assertEquals(!muted, SoundEngine.getInstance().isMuted());
        tap(362, 279);
        frames(16);
        assertFalse((Boolean) get(game, "paused"));
        tap(35, 35);
        frames(15);
        tap(362, 122);
        frames(16);
        assertTrue(loop.onBackPressed());
    }

    @Test
    public void replaysUseLivesUntilNoneRemain() throws Exception {
        start();
        playToResultCard();
        // The tap at (358, 142) on the result card replays, using one life: replaysLeft becomes 2
        // and hp3 is blanked.
        tap(358, 142);
        assertEquals(2, get(game, "replaysLeft"));
        assertEquals("", texture(get(game, "hudButtons"), "hp3"));
        assertEquals("hp", texture(get(game, "hudButtons"), "hp2"));
        assertFalse(((GroundContactListener) get(game, "crashChecker")).isTouchingGround());
        // Each pass replays from the pause menu at (362, 226), leaving 1 and then 0 lives.
        for (int lives = 1; lives >= 0; lives--) {
            frames(1);
            tap(35, 35);
            frames(15);
            tap(362, 226);
            frames(16);
            assertEquals(lives, get(game, "replaysLeft"));
        }
        assertEquals("", texture(get(game, "hudButtons"), "hp1"));
        tap(35, 35);
        frames(15);
        // With no lives left, the pause menu has no replay button but still has resume at (362,
        // 279); later the result card has no replay button either.
        assertTrue(((ButtonLayer) get(game, "pauseButtons")).hitTest(362, 226).isEmpty());
        assertFalse(((ButtonLayer) get(game, "pauseButtons")).hitTest(362, 279).isEmpty());
        tap(362, 279);
        frames(16);
        playToResultCard();
        assertTrue(((ButtonLayer) get(game, "resultButtons")).hitTest(358, 142).isEmpty());
    }

    @Test
    public void submitSendsDistanceAndMode() throws Exception {
        SceneConstants.GAME_MODE = 3;
        start();
        playToResultCard();
        // The tap at (480, 142) submits; the score afterwards must carry the round's distance as
        // its result and mode 3 as its mode.
        tap(480, 142);
        assertEquals(get(game, "distance"), ScoreloopManager.getScore().getResult());
        assertEquals(3, ScoreloopManager.getScore().getMode());
    }

    @Test
    public void tiltReachesTheRound() throws Exception {
        start();
        // Constructing the loop in start has registered the activity as an accelerometer listener.
        assertTrue(shadowOf(sensors).hasListener(app, accelerometer));
        Object surface = get(app.getEngine(), "surface");
        Field callback = surface.getClass().getDeclaredField("callback");
        callback.setAccessible(true);
        set(callback.get(surface), "currentScene", loop);
        // currentScene is set just before this, so the forwarded reading has the loop to reach;
        // only x, 1.5, is checked, as tiltX.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {1.5f, 0f, 9.8f}).build());
        assertEquals(1.5f, ((SensorData) get(loop, "accelerometer")).tiltX, 0f);
    }

    @Test
    public void finiteAnimationRepeatsItsLoopsThenEnds() throws Exception {
        Group twice = new Group();
        // Two frames of 80 ms each, played twice, last 320 ms in all.
        twice.loops = 2;
        for (String region : new String[] {"jetpower1", "jetpower2"}) {
            GroupChild frame = new GroupChild();
            frame.region = region;
            frame.duration = 80;
            twice.children.add(frame);
        }
        DisplayInfo.getInstance().getAnimationGroups().put("anim_twice", twice);
        AnimationCache cache = new AnimationCache();
        cache.addEntry("flame", "anim_twice");
        // Updates of 0.1 s each: at 100 ms frame 1, at 200 ms frame 0 of the second loop (it
        // starts at 160), at 300 ms frame 1; at 400 ms, past 320, the entry is removed.
        int[] shown = new int[3];
        for (int i = 0; i < 3; i++) {
            cache.update(0.1f);
            shown[i] = cache.getEntry("flame").frameIndex;
        }
        assertEquals("[1, 0, 1]", Arrays.toString(shown));
        cache.update(0.1f);
        assertNull(cache.getEntry("flame"));
    }

    @Test
    public void pickWeightedFollowsTheShares() throws Exception {
        start();
        // pickWeighted is reached by reflection.
        Method pick = GameScreen.class.getDeclaredMethod("pickWeighted", int[].class, int[].class);
        pick.setAccessible(true);
        for (int i = 0; i < 200; i++) {
            // Weights 0, 100, 0 must always pick 8; 200 draws would catch a pick that lands on a
            // zero share.
            assertEquals(8, pick.invoke(game, new int[] {7, 8, 9}, new int[] {0, 100, 0}));
        }
        // Two values with only one weight give -1.
        assertEquals(-1, pick.invoke(game, new int[] {1, 2}, new int[] {100}));
    }

    static Object get(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not at inherited fields; an
        // unknown name throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        // Field.set unwraps boxed values for primitive fields, so 29.99f sets a float field.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
