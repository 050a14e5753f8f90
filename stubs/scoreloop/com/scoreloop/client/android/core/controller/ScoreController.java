// Stand-in for the leaderboard service's client library: stores a score in the app's private storage.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreController extends RequestController {

    public ScoreController(final RequestControllerObserver observer) {
        super(observer);
    }

    public void submitScore(final Score score) {
        run(new Request() {
            public boolean perform() throws Exception {
                final JSONArray scores = readArray("scores");
                scores.put(new JSONObject().put("user", score.getUser().getIdentifier())
                        .put("mode", score.getMode()).put("result", score.getResult())
                        .put("time", System.currentTimeMillis()));
                write("scores", scores.toString());
                return true;
            }
        });
    }
}
