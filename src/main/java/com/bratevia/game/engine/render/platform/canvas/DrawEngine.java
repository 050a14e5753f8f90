/*
 * Renders one frame of game bodies onto an Android Canvas. It maps a fixed logical resolution to
 * the screen with one uniform scale and a horizontal offset, both computed once in the
 * constructor. One instance is created by init and fetched by getInstance. Callers register
 * RegionQuery sources and Filter passes, then call draw each frame. draw gets the visible bodies
 * from every query, runs every filter over each list, and draws each body as a joined line, as
 * text or as a transformed bitmap; it then layers the optional letterbox bars, fades and splash
 * zoom, each advanced one step per call.
 */
package com.bratevia.game.engine.render.platform.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.body.BodyState;
import com.bratevia.game.engine.provider.Filter;
import com.bratevia.game.engine.provider.RegionQuery;
import com.bratevia.game.engine.render.resource.BitmapCache;
import com.bratevia.game.error.GameException;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 绘图引擎类——用于绘制游戏画面。
 *
 * 单例模式，使用 init 初始化，getInstance 获取实例。
 */
public final class DrawEngine
{
    /**
     * When true, draw covers the screen outside the scaled logical view with black bars.
     */
    private boolean letterboxed;
    private int scrollY, scrollX;
    /**
     * Frame counters for the two fade overlays. -1 means inactive; any other value is the next
     * alpha to apply, and draw advances it.
     */
    private int fadeOutAlpha, fadeInAlpha;
    /**
     * zoomSize is the edge of the splash square in screen pixels, or -1 when idle. zoomSpeed is
     * its growth per frame and is reset to 1 when the zoom ends.
     */
    private float zoomSize, zoomSpeed;
    /**
     * Previous endpoint of the running polyline, in screen coordinates before the y flip. The
     * value (-1, -1) means there is no point yet.
     */
    private Vector2 lastPoint;
    /**
     * Screen position = logical position * scale + offset. The constructor sets offsetY to 0 in
     * both branches, so only offsetX can be nonzero.
     */
    private float offsetX, offsetY;
    private float scaleX, scaleY;
    private float screenWidth, screenHeight;
    private float logicalWidth, logicalHeight;
    /**
     * Region sources and filter passes, which draw uses in the order they were added.
     */
    private ArrayList<RegionQuery> queries;
    private ArrayList<Filter> filters;
    /**
     * Shared by every bitmap and by the splash, so it is reset before each use.
     */
    private Matrix matrix;
    private GameApplication application;
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint paint;
    /**
     * Splash bitmap, decoded from the app assets in the constructor and drawn by the zoom effect.
     */
    private Bitmap splash;
    /**
     * Once set by enableResPrefix, bitmap keys get a prefix chosen by the screen height.
     */
    private boolean resPrefix;

    /**
     * Singleton slot. init sets it and release clears it.
     */
    private static DrawEngine instance = null;

    private DrawEngine(GameApplication context, int logicalWidth, int logicalHeight,
            int screenWidth, int screenHeight)
    {
        try
        {
            this.letterboxed = false;
            this.queries = new ArrayList<>();
            this.filters = new ArrayList<>();

            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.logicalWidth = logicalWidth;
            this.logicalHeight = logicalHeight;

            this.application = context;

            this.paint = new Paint();
            this.paint.setAntiAlias(true);

            this.strokePaint = new Paint();
            this.strokePaint.setColor(Color.WHITE);
            this.strokePaint.setStrokeWidth(1.5f);

            this.fillPaint = new Paint();
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.fillPaint.setColor(Color.BLACK);

            this.matrix = new Matrix();

            // -1 is the "no previous line point" marker that draw checks.
            this.lastPoint = new Vector2(-1.0f, -1.0f);
            this.scrollX = this.scrollY = 0;
            // Both fades start inactive. startFadeIn and startFadeOut arm them by setting the
            // counter to 0.
            this.fadeInAlpha = -1;
            this.fadeOutAlpha = -1;
            // Keeping zoomSize at -1 leaves the zoom block in draw switched off.
            this.zoomSize = -1.0f;
            this.zoomSpeed = 1.0f;

            // The splash is read once from the assets, and the stream is closed after decoding.
            InputStream splashStream = this.application.getAssets().open(
                    "data/switch/circleswitch.png");
            this.splash = BitmapFactory.decodeStream(splashStream);
            splashStream.close();

            // Scale and offset are computed only when both screen sizes are positive; otherwise
            // they keep their default value of 0.
            if (!(this.screenWidth <= 0.0f) && !(this.screenHeight <= 0.0f))
            {
                // Exact float comparison of the two aspect ratios. When they match, the width
                // ratio gives the scale and no offset is needed.
                if (this.screenWidth / this.screenHeight == this.logicalWidth / this.logicalHeight)
                {
                    this.scaleX = this.screenWidth / this.logicalWidth;
                    this.scaleY = this.scaleX;
                    this.offsetX = 0.0f;
                    this.offsetY = 0.0f;
                }
                else
                {
                    // Otherwise the height sets the scale and the view is centred horizontally.
                    // For example, logical 480x320 on an 800x480 screen gives scale 1.5 and
                    // offsetX (800 - 720) / 2 = 40. A screen narrower than the logical aspect
                    // gives a negative offsetX, and the letterbox step then skips the side bars.
                    this.scaleY = this.screenHeight / this.logicalHeight;
                    this.scaleX = this.scaleY;
                    this.offsetY = 0.0f;
                    this.offsetX = (this.screenWidth - this.scaleY * this.logicalWidth) / 2.0f;
                }

                Log.d("DrawEngine.CalScale",
                        "scalex=" + this.scaleX + " scaley=" + this.scaleY);
                Log.d("DrawEngine.CalScale",
                        "offsetx=" + this.offsetX + " offsety=" + this.offsetY);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * 获取绘图引擎实例。
     *
     * @return 绘图引擎实例
     * @throws GameException 如果引擎未初始化
     */
    public static DrawEngine getInstance() throws GameException
    {
        // Throws instead of creating an instance, so init must run first.
        if (instance == null)
            throw new GameException("DrawEngine not initialized");
        return instance;
    }

    /**
     * 初始化绘图引擎。
     */
    public static boolean init(GameApplication context, int logicalWidth,
            int logicalHeight, int screenWidth, int screenHeight)
    {
        boolean initialized = false;

        // Only the first call creates the engine. Later calls return false and keep the original
        // sizes until release clears the instance.
        if (instance == null)
        {
            Log.d("DrawEngine", "new DrawEngine");
            instance = new DrawEngine(context, logicalWidth, logicalHeight,
                    screenWidth, screenHeight);
            initialized = true;
        }

        return initialized;
    }

    /**
     * pause and resume only write a log line; they change no rendering state.
     */
    public static void pause()
    {
        Log.d("DrawEngine.Pause()", "Pause`");
    }

    public static void resume()
    {
        Log.d("DrawEngine.Resume()", "Resumed");
    }

    /**
     * 绘制画面。
     *
     * @param canvas 用于绘图的画布
     * @throws GameException 绘制过程中发生错误
     */
    public final void draw(Canvas canvas) throws GameException
    {
        if (canvas == null)
            return;

        // Clears the screen to opaque black before any body is drawn.
        canvas.drawARGB(255, 0, 0, 0);

        // The polyline is reset once per frame. It is not reset between queries, so a line can
        // continue from one query's bodies into the next.
        this.lastPoint.x = -1.0f;
        this.lastPoint.y = -1.0f;

        for (RegionQuery query : this.queries)
        {
            // Each query gets the logical viewport shifted by the scroll offset, given as left,
            // bottom, right, top.
            ArrayList<BodyState> bodies = query.query(
                    this.scrollX, this.scrollY,
                    this.logicalWidth + this.scrollX,
                    this.logicalHeight + this.scrollY);

            // A null result skips this query entirely, including its filters.
            if (bodies == null)
                continue;

            // Filters run in the order they were added and may change the list in place before it
            // is drawn.
            for (Filter filter : this.filters)
                filter.apply(bodies);

            for (BodyState body : bodies)
            {
                // y is still bottom-up here. Each draw call flips it with screenHeight - y.
                float x = body.x * this.scaleX + this.offsetX;
                float y = body.y * this.scaleY + this.offsetY;
                float w = body.width * this.scaleX;
                float h = body.height * this.scaleY;
                Vector2 origin = body.origin;
                boolean flipx = body.flipX;
                boolean flipy = body.flipY;

                // The body's alpha affects only bitmaps drawn with this paint. Lines use
                // strokePaint and text uses its cached paint.
                this.paint.setAlpha(body.alpha);
                // Consecutive line bodies are joined in pairs. The first only records its point;
                // each later one draws a segment from the previous point to itself. Non-line
                // bodies in between do not break the chain.
                if (body.line)
                {
                    if (this.lastPoint.x == -1.0f || this.lastPoint.y == -1.0f)
                    {
                        this.lastPoint.x = x;
                        this.lastPoint.y = y;
                    }
                    else
                    {
                        canvas.drawLine(this.lastPoint.x, this.screenHeight - this.lastPoint.y,
                                x, this.screenHeight - y, this.strokePaint);
                        this.lastPoint.x = x;
                        this.lastPoint.y = y;
                    }
                    continue;
                }
                // Text needs both a string and a texture key whose Paint exists in BitmapCache;
                // that key selects the text paint.
                if (body.text != null && body.texture != null && BitmapCache.getInstance().getPaint(body.texture) != null)
                {
                    Paint textPaint = BitmapCache.getInstance().getPaint(body.texture);
                    textPaint.setColor(body.textColor);
                    // The text size is scaled on the shared cached Paint and restored afterwards,
                    // so the stored size stays in logical units. For example, size 20 at scale 1.5
                    // is drawn at 30.
                    if (this.scaleX != 1.0f)
                    {
                        float textSize = textPaint.getTextSize();
                        textPaint.setTextSize(textSize * this.scaleX);
                        canvas.drawText(body.text, x, this.screenHeight - y, textPaint);
                        textPaint.setTextSize(textSize);
                    }
                    else
                    {
                        canvas.drawText(body.text, x, this.screenHeight - y, textPaint);
                    }
                    continue;
                }
                if (body.texture == null)
                    continue;

                // 启用前缀时按屏幕高度选择前缀
                String resPrefixedKey = body.texture;
                if (this.resPrefix)
                {
                    // Only exact heights of 320 and 240 get a prefix; any other height uses the
                    // plain key.
                    switch ((int) this.screenHeight)
                    {
                        case 320:
                            resPrefixedKey = "H_" + body.texture;
                            break;
                        case 240:
                            resPrefixedKey = "WQ_" + body.texture;
                            break;
                        default:
                            resPrefixedKey = body.texture;
                            break;
                    }
                }
                Bitmap image = BitmapCache.getInstance().getBitmap(resPrefixedKey);
                if (image == null || canvas == null)
                    continue;

                this.matrix.reset();
                float finalW = w, finalH = h;
                // A width or height of zero or less means the bitmap's own size, scaled to the
                // screen, is used.
                if (w <= 0.0f || h <= 0.0f)
                {
                    finalW = image.getWidth() * this.scaleX;
                    finalH = image.getHeight() * this.scaleY;
                }
                // Scaling is applied only when the target size differs by at least 2 pixels on
                // either axis, so near-native sizes are drawn without resampling.
                if (Math.abs(finalW - image.getWidth()) >= 2.0f
                        || Math.abs(finalH - image.getHeight()) >= 2.0f)
                {
                    this.matrix.postScale(finalW / image.getWidth(), finalH / image.getHeight());
                }
                // The angle is in radians. The pivot is the body origin scaled to the screen, or
                // the centre of the scaled bitmap when origin is null. Rotation comes before
                // translation.
                this.matrix.postRotate((float) Math.toDegrees(body.angle),
                        origin == null ? finalW / 2.0f : origin.x * this.scaleX,
                        origin == null ? finalH / 2.0f : origin.y * this.scaleY);
                // Moves the bitmap so the body position becomes its centre, converting y to the
                // canvas's top-down axis.
                this.matrix.postTranslate(x - finalW / 2.0f,
                        this.screenHeight - y - finalH / 2.0f);

                // When both flips are set, the vertical flip wins. The flipped copy is built once,
                // cached under the key plus "_flipy", and reused on later frames with the same
                // matrix as the original.
                if (flipy)
                {
                    if (BitmapCache.getInstance().getBitmap(
                            resPrefixedKey + "_flipy") == null)
                    {
                        int[] pixels = new int[image.getWidth()
                                * image.getHeight()];
                        image.getPixels(pixels, 0, image.getWidth(), 0, 0,
                                image.getWidth(), image.getHeight());
                        // Swaps row i with row height-1-i; the index (height - i) * width - (j +
                        // 1) is row height-1-i, column width-1-j. With an odd height the middle
                        // row stays where it is.
                        int half = image.getHeight() / 2;
                        for (int i = 0; i < half; i++)
                            for (int j = 0; j < image.getWidth(); j++)
                            {
                                int pixel = pixels[(image.getHeight() - i)
                                        * image.getWidth() - (j + 1)];
                                pixels[(image.getHeight() - i)
                                        * image.getWidth() - (j + 1)] = pixels[(i + 1)
                                        * image.getWidth() - (j + 1)];
                                pixels[(i + 1) * image.getWidth()
                                        - (j + 1)] = pixel;
                            }
                        // A mutable ARGB_8888 copy receives the swapped pixels, so the source
                        // bitmap in the cache is not changed.
                        Bitmap temp = image.copy(Bitmap.Config.ARGB_8888, true);
                        temp.setPixels(pixels, 0, image.getWidth(), 0, 0,
                                image.getWidth(), image.getHeight());
                        BitmapCache.getInstance().putBitmap(
                                resPrefixedKey + "_flipy", temp);
                    }

                    canvas.drawBitmap(BitmapCache.getInstance().getBitmap(
                            resPrefixedKey + "_flipy"), this.matrix, this.paint);
                }
                else if (flipx)
                {
                    // The mirrored copy is built once and cached under the key plus "_flipx".
                    if (BitmapCache.getInstance().getBitmap(
                            resPrefixedKey + "_flipx") == null)
                    {
                        int[] pixels = new int[image.getWidth()
                                * image.getHeight()];
                        image.getPixels(pixels, 0, image.getWidth(), 0, 0,
                                image.getWidth(), image.getHeight());
                        int half = image.getWidth() / 2;
                        // Swaps column i with column width-1-i in each row j.
                        for (int i = 0; i < half; i++)
                            for (int j = 0; j < image.getHeight(); j++)
                            {
                                int pixel = pixels[(j + 1)
                                        * image.getWidth() - (i + 1)];
                                pixels[(j + 1)
                                        * image.getWidth() - (i + 1)] = pixels[j
                                        * image.getWidth() + i];
                                pixels[j * image.getWidth()
                                        + i] = pixel;
                            }
                        Bitmap temp = image.copy(Bitmap.Config.ARGB_8888, true);
                        temp.setPixels(pixels, 0, image.getWidth(), 0, 0,
                                image.getWidth(), image.getHeight());
                        BitmapCache.getInstance().putBitmap(
                                resPrefixedKey + "_flipx", temp);
                    }

                    canvas.drawBitmap(BitmapCache.getInstance().getBitmap(
                            resPrefixedKey + "_flipx"), this.matrix, this.paint);
                }
                else
                {
                    canvas.drawBitmap(image, this.matrix, this.paint);
                }
            }
        }

        // The side bars cover everything outside offsetX to offsetX + logicalWidth * scaleX; in
        // the 800-wide example that is 0 to 40 and 760 to 800. The top and bottom bars need a
        // positive offsetY.
        if (this.letterboxed)
        {
            if (this.offsetX > 0.0f)
            {
                canvas.drawRect(0.0f, 0.0f, this.offsetX, this.screenHeight,
                        this.fillPaint);
                canvas.drawRect(this.offsetX + this.logicalWidth
                        * this.scaleX, 0.0f, this.screenWidth, this.screenHeight,
                        this.fillPaint);
            }
            if (this.offsetY > 0.0f)
            {
                canvas.drawRect(0.0f, 0.0f, this.screenWidth, this.offsetY,
                        this.fillPaint);
                canvas.drawRect(0.0f, this.offsetY
                        + this.logicalHeight * this.scaleY, this.screenWidth,
                        this.screenHeight, this.fillPaint);
            }
        }

        // White overlay whose alpha rises by 8 each frame. The paint takes the alpha before the
        // increment, so the frames draw 0, 8, ..., 248 (32 frames). The last step clamps 256 to
        // 255, which ends the effect.
        if (this.fadeInAlpha != -1)
        {
            Paint fadePaint = new Paint();
            fadePaint.setColor(Color.WHITE);
            fadePaint.setStyle(Paint.Style.FILL);
            fadePaint.setAlpha(this.fadeInAlpha);

            this.fadeInAlpha += 8;
            if (this.fadeInAlpha >= 255)
                this.fadeInAlpha = 255;

            // When letterboxed, both fade overlays cover only the scaled logical area.
            if (this.letterboxed)
            {
                canvas.drawRect(this.offsetX, this.offsetY, this.offsetX
                        + this.logicalWidth * this.scaleX, this.offsetY
                        + this.logicalHeight * this.scaleY, fadePaint);
            }
            else
            {
                canvas.drawRect(0.0f, 0.0f, this.screenWidth,
                        this.screenHeight, fadePaint);
            }

            if (this.fadeInAlpha == 255)
                this.fadeInAlpha = -1;
        }

        // Black overlay whose alpha rises by 18 each frame, clamped to 255 when drawn. The frames
        // draw 0 to 396 (23 frames), and the last 8 of them are fully opaque. Then 396 + 18 = 414
        // passes 400 and ends the effect.
        if (this.fadeOutAlpha != -1)
        {
            Paint fadePaint = new Paint();
            fadePaint.setColor(Color.BLACK);
            fadePaint.setStyle(Paint.Style.FILL);
            fadePaint.setAlpha(this.fadeOutAlpha);

            if (this.fadeOutAlpha > 255)
                fadePaint.setAlpha(255);

            this.fadeOutAlpha += 18;
            if (this.letterboxed)
            {
                canvas.drawRect(this.offsetX, this.offsetY, this.offsetX
                        + this.logicalWidth * this.scaleX, this.offsetY
                        + this.logicalHeight * this.scaleY, fadePaint);
            }
            else
            {
                canvas.drawRect(0.0f, 0.0f, this.screenWidth,
                        this.screenHeight, fadePaint);
            }

            if (this.fadeOutAlpha > 400)
                this.fadeOutAlpha = -1;
        }

        // Each frame the speed grows by 1.6 and the size grows by the speed, so the growth
        // accelerates. The splash is scaled to a zoomSize square centred on the screen.
        if (this.zoomSize != -1.0f)
        {
            this.zoomSpeed = (float) (this.zoomSpeed + 1.6);
            this.zoomSize += this.zoomSpeed;
            this.matrix.reset();
            this.matrix.postScale(this.zoomSize / this.splash.getWidth(),
                    this.zoomSize / this.splash.getHeight());
            this.matrix.postTranslate(
                    this.screenWidth / 2.0f - this.zoomSize / 2.0f,
                    this.screenHeight / 2.0f - this.zoomSize / 2.0f);
            // While the square is smaller than 900 * scaleX, four black rectangles cover
            // everything outside it. Once it reaches that size the zoom returns to idle, and on
            // that final frame the splash is drawn without the mask.
            if (this.zoomSize < 900.0f * this.scaleX)
            {
                canvas.drawRect(0.0f, 0.0f, this.screenWidth / 2.0f
                        - this.zoomSize / 2.0f, this.screenHeight, this.fillPaint);
                canvas.drawRect(this.screenWidth / 2.0f + this.zoomSize
                        / 2.0f, 0.0f, this.screenWidth, this.screenHeight,
                        this.fillPaint);
                canvas.drawRect(this.screenWidth / 2.0f - this.zoomSize / 2.0f,
                        0.0f, this.screenWidth / 2.0f + this.zoomSize / 2.0f,
                        this.screenHeight / 2.0f - this.zoomSize / 2.0f,
                        this.fillPaint);
                canvas.drawRect(this.screenWidth / 2.0f - this.zoomSize / 2.0f,
                        this.screenHeight / 2.0f + this.zoomSize / 2.0f,
                        this.screenWidth / 2.0f + this.zoomSize / 2.0f,
                        this.screenHeight, this.fillPaint);
            }
            else
            {
                this.zoomSize = -1.0f;
                this.zoomSpeed = 1.0f;
            }

            // Full opacity overrides any alpha left on the paint by the last body.
            this.paint.setAlpha(255);
            canvas.drawBitmap(this.splash, this.matrix, this.paint);
        }
    }

    /**
     * 添加一个可见区域追踪器。
     *
     * @param query 区域追踪器
     */
    public final void addQuery(RegionQuery query)
    {
        // Null queries are ignored. Duplicates are kept, so the same query would be asked twice
        // per frame.
        if (query != null)
        {
            this.queries.add(query);
        }
    }

    /**
     * 添加一个绘图过滤器。
     *
     * @param filter 绘图过滤器
     */
    public final void addFilter(Filter filter)
    {
        if (filter != null)
        {
            this.filters.add(filter);
        }
    }

    /**
     * 清除所有可见区域追踪器。
     */
    public final void clearQueries()
    {
        // Clears only the queries; filters stay registered.
        this.queries.clear();
    }

    /**
     * 将滚动偏移重置到(0, 0)。
     */
    public final void resetScroll()
    {
        this.scrollX = this.scrollY = 0;
    }

    /**
     * 开始淡入效果。
     */
    public final void startFadeIn()
    {
        // A call made while already fading is ignored, and the running fade continues.
        if (this.fadeInAlpha == -1)
        {
            this.fadeInAlpha = 0;
        }
    }

    /**
     * 判断是否正在淡入。
     *
     * @return 正在淡入为 true
     */
    public final boolean isFadingIn()
    {
        return this.fadeInAlpha != -1;
    }

    /**
     * 开始淡出效果。
     */
    public final void startFadeOut()
    {
        // A call made while already fading out is ignored, so the black ramp is not restarted.
        if (this.fadeOutAlpha == -1)
        {
            this.fadeOutAlpha = 0;
        }
    }

    /**
     * 判断是否正在淡出。
     *
     * @return 正在淡出为 true
     */
    public final boolean isFadingOut()
    {
        return this.fadeOutAlpha != -1;
    }

    /**
     * 释放绘图引擎资源。
     */
    public final void release()
    {
        // After this call getInstance throws until init builds a new engine.
        this.queries.clear();
        this.filters.clear();
        instance = null;
    }

    /**
     * 获取 X 轴偏移量。
     *
     * @return X 轴偏移量
     */
    public final float getOffsetX()
    {
        return this.offsetX;
    }

    /**
     * 获取 Y 轴偏移量。
     *
     * @return Y 轴偏移量
     */
    public final float getOffsetY()
    {
        return this.offsetY;
    }

    /**
     * 获取 X 轴缩放因子。
     *
     * @return X 轴缩放因子
     */
    public final float getScaleX()
    {
        // Both scale getters return the same value set in the constructor.
        return this.scaleX;
    }

    /**
     * 获取 Y 轴缩放因子。
     *
     * @return Y 轴缩放因子
     */
    public final float getScaleY()
    {
        return this.scaleY;
    }

    /**
     * 启用资源文件名前缀（按屏幕高度选择）。
     */
    public final void enableResPrefix()
    {
        this.resPrefix = true;
    }
}
