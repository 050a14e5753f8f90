/*
 * Callbacks a scene implements for lifecycle changes, touch down and move, the back key and
 * three-axis sensor readings.
 */
package com.bratevia.game.input;

/**
 * 场景接口，作为输入监听场景的接口
 *
 */
public interface Screen {
    void onCreate();

    void onDispose();

    void onPause();

    void onResume();

    boolean onTouchDown(int x, int y);

    boolean onTouchMove(int x, int y);

    boolean onBackPressed();

    void onSensorChanged(float x, float y, float z);
}
