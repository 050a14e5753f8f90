/*
 * Keeps two insertion-ordered maps of BodyState keyed by name, one for clickable buttons and one
 * for backgrounds. Every add or update call creates or replaces an entry and only ever writes to
 * these maps. query hands the renderer both sets, backgrounds first, in one reused list. hitTest
 * scans only the buttons, so backgrounds never receive clicks. Both maps are owned here and
 * emptied by clear or release.
 */
package com.bratevia.game.engine.layer.button;

import com.bratevia.game.engine.body.BodySnapshot;
import com.bratevia.game.engine.body.BodyState;
import com.bratevia.game.engine.provider.RegionQuery;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 按钮层——可点击的按钮和不可点击的背景图，背景先于按钮绘制。
 * 两组方法名（菜单和游戏画面使用的）做同样的事。
 */
public final class ButtonLayer implements RegionQuery
{
    /**
     * LinkedHashMap keeps first-insertion order, which becomes draw order; putting an existing
     * name again replaces the value but keeps its earlier slot.
     */
    private LinkedHashMap<String, BodyState> buttons = new LinkedHashMap<String, BodyState>();
    private LinkedHashMap<String, BodyState> backgrounds = new LinkedHashMap<String, BodyState>();
    /**
     * One list is reused by every query call, so a caller must finish with the result before
     * calling query again.
     */
    private ArrayList<BodyState> results = new ArrayList<BodyState>();

    @Override
    public ArrayList<BodyState> query(float x, float y, float right, float top)
    {
        // Backgrounds are added before buttons so a button is drawn over any background.
        results.clear();
        results.addAll(backgrounds.values());
        results.addAll(buttons.values());
        return results;
    }

    /**
     * 添加或替换（按 name）一个按钮。
     */
    public void add(BodyState state)
    {
        // The key comes from state.name, so two states with the same name collapse into one
        // button, and the last one added wins.
        buttons.put(state.name, state);
    }

    public void updateButtonState(BodyState state)
    {
        add(state);
    }

    /**
     * 添加或替换（按 name）一个背景图。
     */
    public void addBackgroundState(BodyState state)
    {
        backgrounds.put(state.name, state);
    }

    /**
     * 添加或替换一个按钮；image 为 null 时是不可见的点击区域。
     */
    public void addHighlight(String id, String image, float width, float height, float x, float y)
    {
        // A button and a background may share an id because they live in separate maps.
        buttons.put(id, create(id, image, width, height, x, y));
    }

    public void addButton(String id, String image, float width, float height, float x, float y)
    {
        addHighlight(id, image, width, height, x, y);
    }

    /**
     * 添加或替换一个背景图。
     */
    public void addPopup(String id, String image, float width, float height, float x, float y)
    {
        backgrounds.put(id, create(id, image, width, height, x, y));
    }

    public void updateBackground(String id, String image, float width, float height, float x, float y)
    {
        addPopup(id, image, width, height, x, y);
    }

    /**
     * 更换图片；"" 表示隐藏。
     */
    public void setTexture(String id, String image)
    {
        // Buttons are searched first, so when an id exists in both maps only the button's image
        // changes; an unknown id is ignored.
        BodyState state = buttons.containsKey(id) ? buttons.get(id) : backgrounds.get(id);
        if (state != null)
            state.texture = image;
    }

    /**
     * 返回包含点 (x, y) 的按钮（逻辑坐标，y 向上）。
     */
    public ArrayList<BodySnapshot> hitTest(float x, float y)
    {
        ArrayList<BodySnapshot> hits = new ArrayList<BodySnapshot>();
        for (BodyState state : buttons.values())
        {
            // The box is centred on (x, y) and its edges count as inside. For example, a button at
            // (100, 50) sized 40 by 20 covers x 80 to 120 and y 40 to 60, so the point (120, 60)
            // hits it.
            if (Math.abs(x - state.x) <= state.width / 2 && Math.abs(y - state.y) <= state.height / 2)
            {
                // A new snapshot is made for each hit, so callers may keep or change it freely;
                // hits come back in insertion order.
                BodySnapshot hit = new BodySnapshot();
                hit.name = state.name;
                hit.x = state.x;
                hit.y = state.y;
                hits.add(hit);
            }
        }
        return hits;
    }

    public void clear()
    {
        buttons.clear();
        backgrounds.clear();
    }

    public void release()
    {
        clear();
    }

    /**
     * Only the name, image, size and centre are set here; every other BodyState field keeps its
     * default, such as alpha 255.
     */
    private static BodyState create(String id, String image, float width, float height, float x, float y)
    {
        BodyState state = new BodyState();
        state.name = id;
        state.texture = image;
        state.width = width;
        state.height = height;
        state.x = x;
        state.y = y;
        return state;
    }
}
