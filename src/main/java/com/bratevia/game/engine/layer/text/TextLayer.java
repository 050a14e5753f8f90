/*
 * Stores text entries as BodyState records, keyed by id in insertion order. add builds a fresh
 * record for each call and replaces any entry with the same id. query returns all of them in one
 * reused list for drawing. The alias methods only forward to add and remove.
 */
package com.bratevia.game.engine.layer.text;

import com.bratevia.game.engine.body.BodyState;
import com.bratevia.game.engine.provider.RegionQuery;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 文字层——按 id 保存的文字（style 为文本样式名，坐标为逻辑坐标）。
 */
public final class TextLayer implements RegionQuery
{
    private LinkedHashMap<String, BodyState> texts = new LinkedHashMap<String, BodyState>();
    /**
     * The same list object is refilled on each query, so its contents are valid only until the
     * next call.
     */
    private ArrayList<BodyState> results = new ArrayList<BodyState>();

    @Override
    public ArrayList<BodyState> query(float x, float y, float right, float top)
    {
        results.clear();
        results.addAll(texts.values());
        return results;
    }

    /**
     * 添加或替换（按 id）一段白色文字。
     */
    public void add(String id, String style, String text, float x, float y)
    {
        BodyState state = new BodyState();
        state.name = id;
        // The style name goes into the texture field, which text entries do not otherwise use; the
        // draw side must read it as a style, not as an image key.
        state.texture = style;
        state.text = text;
        state.x = x;
        state.y = y;
        // Re-adding an id replaces the whole record but keeps its original draw position.
        texts.put(id, state);
    }

    public void addText(String id, String style, String text, float x, float y)
    {
        add(id, style, text, x, y);
    }

    public void remove(String id)
    {
        texts.remove(id);
    }

    public void removeText(String id)
    {
        remove(id);
    }

    public void clear()
    {
        texts.clear();
    }
}
