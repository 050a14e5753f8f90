// Stand-in for the leaderboard service's client library: a result in a mode, by a user.
package com.scoreloop.client.android.core.model;

public class Score {

    private final int result;
    private final int mode;
    private final User user;
    private int rank;

    public Score(final int result, final int mode, final User user) {
        this.result = result;
        this.mode = mode;
        this.user = user;
    }

    public int getResult() {
        return result;
    }

    public int getMode() {
        return mode;
    }

    public User getUser() {
        return user;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(final int rank) {
        this.rank = rank;
    }
}
