// Stand-in for the leaderboard service's client library: the device's user and the app-private store
// (SharedPreferences: "user" id, "users" by id, "scores", "messages") the controllers work on.
package com.scoreloop.client.android.core.model;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.UUID;

public class Session {

    static Session currentSession;

    private final SharedPreferences preferences;
    private final User user;

    Session(final SharedPreferences preferences) {
        this.preferences = preferences;
        try {
            final JSONObject users = readUsers();
            final String id = preferences.getString("user", null);
            final JSONObject stored = id == null ? null : users.optJSONObject(id);
            if (stored != null) {
                user = new User(id, stored.getString(User.LOGIN), stored.getString(User.EMAIL));
            } else {
                final String newId = UUID.randomUUID().toString();
                user = new User(newId, "player-" + newId.substring(0, 8), "");
                writeUser(users, user);
                preferences.edit().putString("user", newId).commit();
            }
        } catch (JSONException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Session getCurrentSession() {
        return currentSession;
    }

    public User getUser() {
        return user;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public JSONObject readUsers() throws JSONException {
        return new JSONObject(preferences.getString("users", "{}"));
    }

    public void writeUser(final JSONObject users, final User user) throws JSONException, IOException {
        users.put(user.getIdentifier(),
                new JSONObject().put(User.LOGIN, user.getLogin()).put(User.EMAIL, user.getEmailAddress()));
        if (!preferences.edit().putString("users", users.toString()).commit()) {
            throw new IOException("cannot write users");
        }
    }
}
