/*
 * Reacts to results of the account activity's user update. Each failure callback passes a distinct
 * code and flag to the activity's error handler, and success lifts the UI block and redisplays the
 * session user.
 */
package com.scoreloop.android.coreui;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UserControllerObserver;

final class AccountUserObserver implements UserControllerObserver {
    final AccountActivity activity;

    AccountUserObserver(final AccountActivity activity) {
        this.activity = activity;
    }

    /**
     * Codes 1, 2 and 3 go with true for the validation failures, while a general request failure
     * sends 0 with false.
     */
    public final void onEmailAlreadyTaken(final UserController userController) {
        this.activity.onErrorUpdateUIAndResetData(1, true);
    }

    public final void onEmailInvalidFormat(final UserController userController) {
        this.activity.onErrorUpdateUIAndResetData(2, true);
    }

    public final void onUsernameAlreadyTaken(final UserController userController) {
        this.activity.onErrorUpdateUIAndResetData(3, true);
    }

    // normal RequestController observer interface implementation

    public final void requestControllerDidFail(final RequestController requestController, final Exception exception) {
        this.activity.onErrorUpdateUIAndResetData(0, false);
    }

    /**
     * Undoes the progress indicator and UI block set when the form was submitted, then refreshes
     * the fields from the session user.
     */
    public final void requestControllerDidReceiveResponse(final RequestController requestController) {
        this.activity.setProgressIndicator(false);
        this.activity.blockUI(false);
        this.activity.setUIToSessionUser();
    }
}
