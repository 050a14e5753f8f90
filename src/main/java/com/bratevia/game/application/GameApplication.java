/*
 * An Activity that sets up a landscape, full-screen, title-less window, creates a ViewHost and
 * looks up the default accelerometer, then relays input to listeners set from outside. Touch down,
 * up and move events go to the TouchListener as integer coordinates, and the three axis values of
 * each accelerometer reading go to the Tracker; either is skipped while its listener is null.
 * initGame has to run before the activity resumes, since onResume and onPause use the sensor
 * manager it fetches, which starts as null. The back key only acts when exitEnabled is set.
 */
package com.bratevia.game.application;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.bratevia.game.error.GameException;
import com.bratevia.game.engine.provider.TouchListener;
import com.bratevia.game.engine.provider.Tracker;
import com.bratevia.game.engine.render.platform.canvas.ViewHost;
import com.bratevia.jetflyplus2.scene2.GameScene;

/**
 * Activity that forwards touch events to a TouchListener and accelerometer readings to a
 * Tracker.
 */
public class GameApplication extends Activity implements SensorEventListener {

    /**
     * Created in initGame and returned by getEngine; null until initGame has run.
     */
    private ViewHost engine = null;
    private TouchListener touchListener = null;
    private Tracker sensorListener = null;
    private SensorManager sensorManager = null;
    private Sensor accelerometer = null;
    /**
     * Read on each first back press: false swallows the key, true stops rendering and finishes the
     * activity.
     */
    public boolean exitEnabled = false;

    /**
     * requestWindowFeature only works before any content is added to the window, so this has to
     * run before setContentView.
     */
    public final void initGame() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        engine = new ViewHost(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // May be null on a device without an accelerometer.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down, up and move go to touchDown, touchUp and touchMove. Coordinates are truncated to
        // int, and the event always reaches super as well.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener == null) {
                    break;
                }
                touchListener.touchDown((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (touchListener == null) {
                    break;
                }
                touchListener.touchUp((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchListener == null) {
                    break;
                }
                touchListener.touchMove((int) event.getX(), (int) event.getY());
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Replacing this listener also changes what onKeyDown destroys on exit, since it checks this
     * field for a GameScene.
     */
    public final void setTouchListener(final TouchListener listener) {
        touchListener = listener;
    }

    public final void setSensorListener(final Tracker listener) {
        sensorListener = listener;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Readings arrive only while the activity is in front.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterListener(this) drops every sensor this activity listens to, so no readings
        // arrive while paused.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int arg1) {
        // accuracy changes are ignored
    }

    public final ViewHost getEngine() {
        return engine;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts; auto-repeats from holding the key skip this block and
        // go straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (exitEnabled) {
                // Rendering stops first, then a GameScene listener is destroyed, then the activity
                // finishes; an exception in any step skips the later ones and is only printed.
                try {
                    engine.stopRendering();

                    if (touchListener instanceof GameScene) {
                        ((GameScene) touchListener).destroy();
                    }
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                System.gc();
            } else {
                // Returning true consumes the press, so with exit disabled the activity stays
                // open.
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0], [1] and [2] are the x, y and z axes; readings are dropped when no Tracker is
        // set.
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (sensorListener != null) {
            sensorListener.track(x, y, z);
        }
    }
}
