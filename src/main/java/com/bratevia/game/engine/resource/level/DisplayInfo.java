/*
 * Parses one JSON config asset into a process-wide instance in two steps. The static load reads
 * the file and fills Config and Metrics straight away. The instance load() then fills the scene,
 * level, object, group and animation tables from the kept JSON root. applyLevel picks which
 * per-level slice getObjects and getGroups return. Every parse failure surfaces as a GameException
 * whose details are set to "DisplayInfo", so callers can tell it apart from other errors.
 */
package com.bratevia.game.engine.resource.level;

import com.badlogic.gdx.graphics.Color;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.error.GameException;
import com.bratevia.game.level.model.Group;
import com.bratevia.game.level.model.ItemGroup;
import com.bratevia.game.level.model.ObjectConfig;
import com.bratevia.game.level.model.SceneData;
import com.bratevia.game.level.model.SpriteData;
import com.bratevia.game.level.model.detail.GroupChild;
import com.bratevia.game.level.model.detail.Item;
import com.bratevia.game.level.model.detail.Placement;
import com.bratevia.game.level.model.detail.Asset;
import com.bratevia.game.level.model.detail.TextStyle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 游戏配置——单例，从 assets 中的 JSON 配置文件读取（load 读取 config 和 metrics，
 * 实例的 load() 读取其余部分）。
 */
public final class DisplayInfo
{
    /**
     * 逻辑分辨率
     */
    public static final class Config
    {
        public int logicalWidth, logicalHeight;
        public boolean resPrefix;
    }

    /**
     * fps = 帧率, worldWidth = 世界宽度, worldHeight = 世界高度(像素), viewWidth/viewHeight = 视图大小
     */
    public static final class Metrics
    {
        public int fps, worldWidth, worldHeight, viewWidth, viewHeight;
    }

    /**
     * Set only by the static load and cleared only by release; getInstance throws while it is
     * null.
     */
    private static DisplayInfo instance = null;

    /**
     * The parsed root is kept so that load() can read the remaining sections later, and read them
     * again on demand.
     */
    private JSONObject root;
    private Config config = new Config();
    private Metrics metrics = new Metrics();
    private HashMap<String, SceneData> sceneMap = new HashMap<String, SceneData>();
    private HashMap<String, SpriteData> levels = new HashMap<String, SpriteData>();
    private HashMap<String, HashMap<String, ObjectConfig>> objects = new HashMap<String, HashMap<String, ObjectConfig>>();
    private HashMap<String, HashMap<String, ItemGroup>> groups = new HashMap<String, HashMap<String, ItemGroup>>();
    private HashMap<String, Group> animationGroups = new HashMap<String, Group>();
    /**
     * Null until applyLevel is called, and getObjects and getGroups return empty maps while it
     * names no loaded level.
     */
    private String levelName = null;

    private DisplayInfo(JSONObject root) throws JSONException
    {
        this.root = root;
        JSONObject c = root.getJSONObject("config");
        config.logicalWidth = c.getInt("logicalWidth");
        config.logicalHeight = c.getInt("logicalHeight");
        // Optional; missing means false.
        config.resPrefix = c.optBoolean("resPrefix", false);
        JSONObject m = root.getJSONObject("metrics");
        metrics.fps = m.getInt("width");
        metrics.worldWidth = m.getInt("height");
        metrics.worldHeight = m.getInt("scale");
        // A missing view size falls back to the logical resolution read just above, which is why
        // config is parsed first.
        metrics.viewWidth = m.optInt("viewWidth", config.logicalWidth);
        metrics.viewHeight = m.optInt("viewHeight", config.logicalHeight);
    }

    /**
     * 读取配置文件 dir/name。已加载时不再读取。
     */
    public static void load(GameApplication app, String dir, String name) throws GameException
    {
        // The first successful load wins. Later calls, even with another file name, return without
        // reading anything until release clears the instance.
        if (instance != null)
            return;
        try
        {
            InputStream in = app.getAssets().open(dir + "/" + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // InputStream.read returns -1 at end of stream, which ends the loop; the whole file is
            // buffered before parsing.
            for (int n; (n = in.read(buffer)) > 0;)
                out.write(buffer, 0, n);
            in.close();
            // The bytes are decoded as UTF-8 before JSON parsing, and a missing config or metrics
            // key throws inside the constructor.
            instance = new DisplayInfo(new JSONObject(out.toString("UTF-8")));
        }
        catch (Exception e)
        {
            // Any failure, whether a missing asset, a read error or bad JSON, is wrapped, and its
            // message includes the file path.
            GameException ge = new GameException("config " + dir + "/" + name + ": " + e);
            ge.details = "DisplayInfo";
            throw ge;
        }
    }

    public static DisplayInfo getInstance() throws GameException
    {
        if (instance == null)
            throw new GameException("DisplayInfo not loaded");
        return instance;
    }

    public Config getConfig()
    {
        return config;
    }

    public Metrics getMetrics()
    {
        return metrics;
    }

    /**
     * 读取场景表（图片、文本样式、声音、音乐）。
     */
    public void load() throws GameException
    {
        try
        {
            // Clearing first makes a repeated load() replace the tables instead of merging into
            // them.
            sceneMap.clear();
            JSONObject scenes = root.getJSONObject("scenes");
            for (Iterator<String> k = scenes.keys(); k.hasNext();)
            {
                String key = k.next();
                JSONObject s = scenes.getJSONObject(key);
                SceneData scene = new SceneData();
                JSONArray a = s.optJSONArray("images");
                // A scene without an images array simply gets an empty list.
                for (int i = 0; a != null && i < a.length(); i++)
                    scene.images.add(a.getString(i));
                a = s.optJSONArray("textStyles");
                for (int i = 0; a != null && i < a.length(); i++)
                {
                    JSONObject t = a.getJSONObject(i);
                    TextStyle style = new TextStyle();
                    style.fontName = t.getString("fontName");
                    style.fontPath = t.getString("fontPath");
                    style.size = t.getInt("size");
                    style.style = TextStyle.FontStyle.valueOf(t.optString("style", "Plain"));
                    // A missing color defaults to opaque white in libGDX RRGGBBAA hex form; a
                    // missing size, fontName or fontPath throws.
                    style.color = Color.valueOf(t.optString("color", "ffffffff"));
                    scene.textStyles.add(style);
                }
                readAssets(s.optJSONArray("sounds"), scene.sounds);
                readAssets(s.optJSONArray("musics"), scene.musics);
                sceneMap.put(key, scene);
            }
            // These sections are optional: each reader gets null when its section is absent and
            // then leaves its table empty.
            readLevels(root.optJSONObject("levels"));
            readObjects(root.optJSONObject("objects"));
            readGroups(root.optJSONObject("groups"));
            readAnimations(root.optJSONObject("animations"));
        }
        catch (JSONException e)
        {
            GameException ge = new GameException("config: " + e.getMessage());
            ge.details = "DisplayInfo";
            throw ge;
        }
    }

    /**
     * A null array adds nothing; each entry must have both name and path, otherwise a
     * JSONException is thrown.
     */
    private static void readAssets(JSONArray a, ArrayList<Asset> into) throws JSONException
    {
        for (int i = 0; a != null && i < a.length(); i++)
        {
            Asset asset = new Asset();
            asset.name = a.getJSONObject(i).getString("name");
            asset.path = a.getJSONObject(i).getString("path");
            into.add(asset);
        }
    }

    public Map<String, SceneData> getSceneMap()
    {
        return sceneMap;
    }

    /**
     * 关卡表，键为关卡号（"1"）。
     */
    public Map<String, SpriteData> getLevels()
    {
        return levels;
    }

    /**
     * 设为当前关卡：之后 getObjects/getGroups 返回该关卡的物体模板和路径组。
     */
    public void applyLevel(String levelName)
    {
        // The name must match an outer key of the objects and groups sections; it is not checked
        // here.
        this.levelName = levelName;
    }

    public Map<String, ObjectConfig> getObjects()
    {
        // For an unknown or unset level a new empty map is returned each time, so entries written
        // into it are lost.
        return objects.containsKey(levelName) ? objects.get(levelName) : new HashMap<String, ObjectConfig>();
    }

    public Map<String, ItemGroup> getGroups()
    {
        return groups.containsKey(levelName) ? groups.get(levelName) : new HashMap<String, ItemGroup>();
    }

    public Map<String, Group> getAnimationGroups()
    {
        return animationGroups;
    }

    /** "levels": {"1": {"levelName", "sprites": [{"key", "objectName", "groupName", "x", "y", "angle"}]}} */
    private void readLevels(JSONObject all) throws JSONException
    {
        levels.clear();
        // The iterator is null when the section is absent, which ends the loop at once.
        for (Iterator<String> k = all == null ? null : all.keys(); k != null && k.hasNext();)
        {
            String key = k.next();
            JSONObject l = all.getJSONObject(key);
            SpriteData level = new SpriteData();
            level.levelName = l.getString("levelName");
            // Each level needs a sprites array, and missing key, x or y values throw.
            JSONArray a = l.getJSONArray("sprites");
            for (int i = 0; i < a.length(); i++)
            {
                JSONObject p = a.getJSONObject(i);
                Placement placement = new Placement();
                placement.key = p.getString("key");
                // An absent name becomes null rather than empty, so a placement can name an
                // object, a group, both or neither.
                placement.objectName = p.optString("objectName", null);
                placement.groupName = p.optString("groupName", null);
                placement.x = (float) p.getDouble("x");
                placement.y = (float) p.getDouble("y");
                placement.angle = (float) p.optDouble("angle", 0);
                level.sprites.add(placement);
            }
            levels.put(key, level);
        }
    }

    /** "objects": {levelName: {id: {"kind", "displayType", "shapeType", "width", "height", "style", "region", "body": {...}}}} */
    private void readObjects(JSONObject all) throws JSONException
    {
        objects.clear();
        for (Iterator<String> k = all == null ? null : all.keys(); k != null && k.hasNext();)
        {
            String level = k.next();
            HashMap<String, ObjectConfig> map = new HashMap<String, ObjectConfig>();
            for (Iterator<String> n = all.getJSONObject(level).keys(); n.hasNext();)
            {
                ObjectConfig c = new ObjectConfig();
                c.id = n.next();
                JSONObject o = all.getJSONObject(level).getJSONObject(c.id);
                c.kind = o.getString("kind");
                // The optional fields default to empty strings and visible to true, which matches
                // ObjectConfig's own field defaults.
                c.displayType = o.optString("displayType", "");
                c.shapeType = o.getString("shapeType");
                c.width = (float) o.getDouble("width");
                c.height = (float) o.getDouble("height");
                c.style = o.optString("style", "");
                c.region = o.optString("region", "");
                c.visible = o.optBoolean("visible", true);
                // Every object needs a body entry with a bodyType; the other physics keys fall
                // back to zero or false, except active, which defaults to true.
                JSONObject b = o.getJSONObject("body");
                c.body.bodyType = b.getString("bodyType");
                c.body.density = (float) b.optDouble("density", 0);
                c.body.friction = (float) b.optDouble("friction", 0);
                c.body.restitution = (float) b.optDouble("restitution", 0);
                c.body.sensor = b.optBoolean("sensor", false);
                c.body.active = b.optBoolean("active", true);
                // The int is narrowed to short, so values outside the short range wrap.
                c.body.groupIndex = (short) b.optInt("groupIndex", 0);
                c.body.tracksContacts = b.optBoolean("tracksContacts", false);
                c.body.tracksArea = b.optBoolean("tracksArea", false);
                c.body.tracksTimed = b.optBoolean("tracksTimed", false);
                map.put(c.id, c);
            }
            // The outer map is keyed by the level name as it appears in the JSON; applyLevel must
            // receive the same string.
            objects.put(level, map);
        }
    }

    /** "groups": {levelName: {name: {"index": loops (0 = forever), "items": [{"velocityX", "velocityY", "duration"}]}}} */
    private void readGroups(JSONObject all) throws JSONException
    {
        groups.clear();
        for (Iterator<String> k = all == null ? null : all.keys(); k != null && k.hasNext();)
        {
            String level = k.next();
            HashMap<String, ItemGroup> map = new HashMap<String, ItemGroup>();
            for (Iterator<String> n = all.getJSONObject(level).keys(); n.hasNext();)
            {
                String name = n.next();
                JSONObject g = all.getJSONObject(level).getJSONObject(name);
                ItemGroup group = new ItemGroup();
                // Loops come from the key "index"; an absent key gives 0.
                group.loops = g.optInt("index", 0);
                JSONArray a = g.getJSONArray("items");
                for (int i = 0; i < a.length(); i++)
                {
                    Item item = new Item();
                    item.velocityX = (float) a.getJSONObject(i).getDouble("velocityX");
                    item.velocityY = (float) a.getJSONObject(i).getDouble("velocityY");
                    // All three item values are required, and a missing one throws.
                    item.duration = (float) a.getJSONObject(i).getDouble("duration");
                    group.items.add(item);
                }
                map.put(name, group);
            }
            groups.put(level, map);
        }
    }

    /** "animations": {name: {"index": loops (0 = forever), "children": [{"region", "duration" (ms)}]}} */
    private void readAnimations(JSONObject all) throws JSONException
    {
        animationGroups.clear();
        for (Iterator<String> k = all == null ? null : all.keys(); k != null && k.hasNext();)
        {
            String name = k.next();
            Group group = new Group();
            // As with path groups, the loop count comes from "index" and defaults to 0.
            group.loops = all.getJSONObject(name).optInt("index", 0);
            JSONArray a = all.getJSONObject(name).getJSONArray("children");
            for (int i = 0; i < a.length(); i++)
            {
                GroupChild frame = new GroupChild();
                frame.region = a.getJSONObject(i).getString("region");
                // Each frame needs a region and a duration, read here as a float.
                frame.duration = (float) a.getJSONObject(i).getDouble("duration");
                group.children.add(frame);
            }
            animationGroups.put(name, group);
        }
    }

    public void release()
    {
        // Only the static reference is cleared; objects already holding this instance keep
        // working, and the next static load reads the file again.
        instance = null;
    }
}
