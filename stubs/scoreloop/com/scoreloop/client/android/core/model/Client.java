// Stand-in for the leaderboard service's client library: opens the session on this device; the game
// id names its store, the secret goes unused since nothing is sent anywhere.
package com.scoreloop.client.android.core.model;

import android.content.Context;

public class Client {

    public Client(final Context context, final String gameId, final String secret) {
        Session.currentSession = new Session(
                context.getSharedPreferences("scoreloop_" + gameId, Context.MODE_PRIVATE));
    }
}
