/*
 * Keeps decoded bitmaps, their asset paths and text paints in one process-wide instance.
 * loadImages records a path for each key and decodes any key that is missing. getBitmap and load
 * decode again on demand whenever a bitmap has been removed, because the path stays recorded. init
 * must run before getInstance or loadStyles, since both the instance and the asset context come
 * from it. release recycles everything and drops the instance.
 */
package com.bratevia.game.engine.render.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.badlogic.gdx.graphics.Color;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.resource.level.DisplayInfo;
import com.bratevia.game.error.GameException;
import com.bratevia.game.level.model.SceneData;
import com.bratevia.game.level.model.detail.TextStyle;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 位图缓存——单例，保存位图和文本画笔。位图键为资源文件名（不含扩展名）；
 * 缓存记得每个键的资源路径，被移除的位图在下次 getBitmap 或 load 时重新读取。
 */
public final class BitmapCache
{
    private static BitmapCache instance = null;
    /**
     * Used by decode and loadStyles to open assets; it is replaced on every init call.
     */
    private static GameApplication app = null;

    private HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    /**
     * Maps each key to its asset path. remove leaves these entries in place, and that is what lets
     * a key be decoded again later.
     */
    private HashMap<String, String> paths = new HashMap<String, String>();
    private HashMap<String, Paint> paints = new HashMap<String, Paint>();

    /**
     * Always returns true. Every call updates the asset context but keeps an existing instance.
     */
    public static boolean init(GameApplication ctx)
    {
        app = ctx;
        if (instance == null)
        {
            Log.d("BitmapCache", "new BitmapCache");
            instance = new BitmapCache();
        }
        return true;
    }

    public static BitmapCache getInstance() throws GameException
    {
        if (instance == null)
            throw new GameException("BitmapCache not initialized");
        return instance;
    }

    /**
     * 获取位图；键未知时返回 null。
     */
    public Bitmap getBitmap(String key)
    {
        if (key == null)
            return null;
        Bitmap image = bitmaps.get(key);
        // A key whose bitmap was removed but whose path is known is decoded again here and put
        // back in the cache; a key with no path returns null.
        if (image == null && paths.get(key) != null)
            image = decode(key);
        return image;
    }

    public void putBitmap(String key, Bitmap image)
    {
        bitmaps.put(key, image);
    }

    public Paint getPaint(String styleName)
    {
        return paints.get(styleName);
    }

    /**
     * 读取资源路径列表中的图片并加入缓存。
     */
    public void loadImages(ArrayList<String> images)
    {
        for (String path : images)
        {
            // The key is the file name without its directory or last extension, so a path ending
            // in "ui/play.png" gives "play". The check for a dot after index 0 keeps a name that
            // starts with its only dot, such as ".bg", unchanged.
            String key = path.substring(path.lastIndexOf('/') + 1);
            if (key.lastIndexOf('.') > 0)
                key = key.substring(0, key.lastIndexOf('.'));
            // The path is recorded even when the bitmap is already cached, so a later remove can
            // still be reloaded; two paths with the same file name share one key, and the last
            // path wins.
            paths.put(key, path);
            if (bitmaps.get(key) == null)
                decode(key);
        }
    }

    /**
     * 按文本样式建立画笔，键为 fontName。
     */
    public void loadStyles(ArrayList<TextStyle> styles)
    {
        for (TextStyle style : styles)
        {
            Paint paint = new Paint();
            // The FontStyle ordinal is passed as the Typeface style number, so the order of that
            // enum decides the style chosen.
            paint.setTypeface(Typeface.create(
                    Typeface.createFromAsset(app.getAssets(), style.fontPath), style.style.ordinal()));
            paint.setTextSize(style.size);
            paint.setColor(Color.argb8888(style.color));
            paint.setAntiAlias(true);
            // Paints are keyed by fontName; a later style with the same name replaces the earlier
            // paint.
            paints.put(style.fontName, paint);
        }
    }

    /**
     * 重新读取场景中缺少的图片。
     */
    public void load(String sceneName) throws GameException
    {
        // This throws GameException when DisplayInfo is not loaded; an unknown scene name does
        // nothing.
        SceneData scene = DisplayInfo.getInstance().getSceneMap().get(sceneName);
        if (scene != null)
            loadImages(scene.images);
    }

    /**
     * 移除位图（和它的翻转副本）。
     */
    public void remove(String key)
    {
        // Flipped copies are stored under the base key plus a suffix, so all three are recycled
        // together; keys not present are skipped.
        for (String k : new String[] { key, key + "_flipx", key + "_flipy" })
        {
            Bitmap image = bitmaps.remove(k);
            if (image != null)
                image.recycle();
        }
    }

    public void pause()
    {
    }

    public void resume()
    {
    }

    public void release()
    {
        for (Bitmap image : bitmaps.values())
            image.recycle();
        bitmaps.clear();
        paths.clear();
        paints.clear();
        // After this, getInstance throws until init runs again, and a new init builds an empty
        // cache.
        instance = null;
    }

    private Bitmap decode(String key)
    {
        Bitmap image = null;
        try
        {
            InputStream in = app.getAssets().open(paths.get(key));
            image = BitmapFactory.decodeStream(in);
            in.close();
            // A failed decode returns null and stores nothing, so the next getBitmap tries again.
            if (image != null)
                bitmaps.put(key, image);
        }
        catch (Exception e)
        {
            // Read errors are only logged; the caller sees a null bitmap.
            Log.e("BitmapCache", key + ": " + e);
        }
        return image;
    }
}
