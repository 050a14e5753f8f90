// Stand-in for the leaderboard service's client library: a player, known by a local id.
package com.scoreloop.client.android.core.model;

public class User {

    public static final String LOGIN = "login";
    public static final String EMAIL = "email";

    private final String identifier;
    private String login;
    private String emailAddress;

    public User(final String identifier, final String login, final String emailAddress) {
        this.identifier = identifier;
        this.login = login;
        this.emailAddress = emailAddress;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(final String login) {
        this.login = login;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(final String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
