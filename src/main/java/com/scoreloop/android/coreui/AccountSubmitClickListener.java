/*
 * Handles the account form's submit click. It trims the login and email fields, writes them back
 * to the views, copies them onto the session user and submits that user through the activity's
 * controller.
 */
package com.scoreloop.android.coreui;

import android.view.View;

import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

final class AccountSubmitClickListener implements View.OnClickListener {
    final AccountActivity activity;

    AccountSubmitClickListener(final AccountActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View view) {
        // Called before the session user's login and email are overwritten below.
        activity.setOldDataToSessionUser();

        // now save the edit view inputs into our local variables
        final String login = activity.loginView.getText().toString().trim();
        final String email = activity.emailView.getText().toString().trim();

        // Writing the trimmed text back makes the fields show exactly what is submitted.
        activity.loginView.setText(login);
        activity.emailView.setText(email);

        final User user = Session.getCurrentSession().getUser();

        user.setLogin(login);
        user.setEmailAddress(email);
        // The UI stays blocked with progress shown until blockUI(false) and
        // setProgressIndicator(false) are called, as AccountUserObserver does on success.
        activity.blockUI(true);
        activity.setProgressIndicator(true);
        activity.userController.submitUser();
    }
}
