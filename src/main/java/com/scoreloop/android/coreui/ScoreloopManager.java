/*
 * Holds the shared Scoreloop state for the UI. init creates the Client, the wait handler and a
 * progress dialog that cannot be cancelled. submitScore signals the handler, remembers the score
 * and sends it, and getSubmitObserver ties an observer to the same context and handler. init must
 * run before submitScore or getSubmitObserver, because both read the fields it sets.
 */
package com.scoreloop.android.coreui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.evsavio.android.R;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Client;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

public final class ScoreloopManager {

    static Dialog m_wait_dialog;

    private static Context context;
    private static Handler waitHandler;
    private static int numberOfModes = 1;
    /**
     * Volatile, so that getScore readers on other threads see the latest write; null until the
     * first submit.
     */
    private static volatile Score lastScore;

    private ScoreloopManager() {
    }

    /**
     * Call on the UI thread with an Activity: the wait dialog and its handler are made here, since
     * submitScore runs on the render thread.
     */
    public static void init(final Context ctx, final String gameId, final String secret) {
        context = ctx;
        new Client(ctx, gameId, secret);
        waitHandler = new WaitDialogHandler();
        final ProgressDialog dialog = new ProgressDialog(ctx);
        dialog.setMessage(ctx.getString(R.string.sl_wait));
        dialog.setCancelable(false);
        m_wait_dialog = dialog;
    }

    /**
     * Sets how many segments HighscoresActivity builds; since that screen reads the value only in
     * onCreate, set it before the screen opens.
     */
    public static void setNumberOfModes(final int modes) {
        numberOfModes = modes;
    }

    static int getNumberOfModes() {
        return numberOfModes;
    }

    public static void submitScore(final int result, final int mode, final RequestControllerObserver observer) {
        waitHandler.sendEmptyMessage(0);
        lastScore = new Score(result, mode, Session.getCurrentSession().getUser());
        new ScoreController(observer).submitScore(lastScore);
    }

    public static ScoreSubmitObserver getSubmitObserver() {
        return new ScoreSubmitObserver(context, waitHandler);
    }

    public static Score getScore() {
        return lastScore;
    }
}
