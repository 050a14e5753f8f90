// Stand-in for the leaderboard service's client library: loads the stored scores of one mode, best
// first (equal results in the order submitted), ranked, with their players' current logins.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScoresController extends RequestController {

    private int mode;
    private List<Score> scores = new ArrayList<Score>();

    public ScoresController(final RequestControllerObserver observer) {
        super(observer);
    }

    public void setMode(final int mode) {
        this.mode = mode;
    }

    public List<Score> getScores() {
        return scores;
    }

    public void loadScores() {
        final int loadMode = mode;
        run(new Request() {
            public boolean perform() throws Exception {
                final JSONArray stored = readArray("scores");
                final JSONObject users = Session.getCurrentSession().readUsers();
                final List<Score> list = new ArrayList<Score>();
                for (int i = 0; i < stored.length(); i++) {
                    final JSONObject s = stored.getJSONObject(i);
                    if (s.getInt("mode") == loadMode) {
                        final String id = s.getString("user");
                        final JSONObject u = users.optJSONObject(id);
                        final User user = new User(id, u == null ? "" : u.getString(User.LOGIN),
                                u == null ? "" : u.getString(User.EMAIL));
                        list.add(new Score(s.getInt("result"), loadMode, user));
                    }
                }
                Collections.sort(list, new Comparator<Score>() {
                    public int compare(final Score a, final Score b) {
                        return Integer.compare(b.getResult(), a.getResult());
                    }
                });
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setRank(i + 1);
                }
                scores = list;
                return true;
            }
        });
    }
}
