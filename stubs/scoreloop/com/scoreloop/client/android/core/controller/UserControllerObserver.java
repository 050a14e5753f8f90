// Stand-in for the leaderboard service's client library: observer of a user update, with its check failures.
package com.scoreloop.client.android.core.controller;

public interface UserControllerObserver extends RequestControllerObserver {

    void onEmailAlreadyTaken(UserController userController);

    void onEmailInvalidFormat(UserController userController);

    void onUsernameAlreadyTaken(UserController userController);
}
