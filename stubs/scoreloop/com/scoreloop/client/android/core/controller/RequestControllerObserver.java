// Stand-in for the leaderboard service's client library (no such library on a registry): observer of a request.
package com.scoreloop.client.android.core.controller;

public interface RequestControllerObserver {

    void requestControllerDidFail(RequestController requestController, Exception exception);

    void requestControllerDidReceiveResponse(RequestController requestController);
}
