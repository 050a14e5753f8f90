// Stand-in for the leaderboard service's client library: a request, done on this device against the
// app's private storage (see Session); its answer always reaches the observer on the main thread.
package com.scoreloop.client.android.core.controller;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Session;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;

public abstract class RequestController {

    interface Request {
        /** false: the request already answered the observer itself. */
        boolean perform() throws Exception;
    }

    final RequestControllerObserver observer;
    private final Handler handler = new Handler(Looper.getMainLooper());

    RequestController(final RequestControllerObserver observer) {
        this.observer = observer;
    }

    final void run(final Request request) {
        handler.post(new Runnable() {
            public void run() {
                final boolean answered;
                try {
                    answered = !request.perform();
                } catch (Exception e) {
                    observer.requestControllerDidFail(RequestController.this, e);
                    return;
                }
                if (!answered) {
                    observer.requestControllerDidReceiveResponse(RequestController.this);
                }
            }
        });
    }

    static SharedPreferences store() {
        return Session.getCurrentSession().getPreferences();
    }

    static JSONArray readArray(final String key) throws JSONException {
        return new JSONArray(store().getString(key, "[]"));
    }

    static void write(final String key, final String value) throws IOException {
        if (!store().edit().putString(key, value).commit()) {
            throw new IOException("cannot write " + key);
        }
    }
}
