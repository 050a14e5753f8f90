/*
 * Shows and edits the session user's login and e-mail. onCreate wires the views, a UserController
 * with AccountUserObserver and the submit listener, then fills the fields from the session user.
 * The package-private fields and helpers are reachable from the observer and the listener, which
 * both receive this activity. setOldDataToSessionUser must run before the user is changed, so that
 * onErrorUpdateUIAndResetData has values to restore.
 */
package com.scoreloop.android.coreui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evsavio.android.R;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

/** Edits the current user's login and e-mail. */
public class AccountActivity extends Activity {

    EditText loginView;
    EditText emailView;
    UserController userController;
    private View submitView;
    private View progressView;
    private TextView errorView;
    private String oldLogin;
    private String oldEmail;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sl_account);
        loginView = (EditText) findViewById(R.id.sl_account_login);
        emailView = (EditText) findViewById(R.id.sl_account_email);
        submitView = findViewById(R.id.sl_account_submit);
        progressView = findViewById(R.id.sl_account_progress);
        errorView = (TextView) findViewById(R.id.sl_account_error);
        userController = new UserController(new AccountUserObserver(this));
        submitView.setOnClickListener(new AccountSubmitClickListener(this));
        // The progress view starts hidden and the fields start from the session user, whatever the
        // layout declares.
        setProgressIndicator(false);
        setUIToSessionUser();
    }

    /** Keeps the session user's values, to put back if the submit fails. */
    void setOldDataToSessionUser() {
        final User user = Session.getCurrentSession().getUser();
        oldLogin = user.getLogin();
        oldEmail = user.getEmailAddress();
    }

    void setUIToSessionUser() {
        final User user = Session.getCurrentSession().getUser();
        loginView.setText(user.getLogin());
        emailView.setText(user.getEmailAddress());
        // Clears any message left over from an earlier failure.
        errorView.setText(null);
    }

    void blockUI(final boolean block) {
        loginView.setEnabled(!block);
        emailView.setEnabled(!block);
        submitView.setEnabled(!block);
    }

    void setProgressIndicator(final boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Code: 0 failure, 1 e-mail taken, 2 e-mail format, 3 login taken; fieldError ties it to its field. */
    void onErrorUpdateUIAndResetData(final int code, final boolean fieldError) {
        final User user = Session.getCurrentSession().getUser();
        // Puts the values saved by setOldDataToSessionUser back on the shared session user before
        // refilling the fields from it, so the form shows the values from before the submit.
        user.setLogin(oldLogin);
        user.setEmailAddress(oldEmail);
        setProgressIndicator(false);
        blockUI(false);
        setUIToSessionUser();
        // code indexes the sl_account_errors array, so it must be below that array's length; for
        // example, code 1 picks the array's second entry.
        final String message = getResources().getStringArray(R.array.sl_account_errors)[code];
        // For a field error, code 3 marks the login field and any other code marks the e-mail
        // field; otherwise the message goes to the shared error text.
        if (fieldError) {
            (code == 3 ? loginView : emailView).setError(message);
        } else {
            errorView.setText(message);
        }
    }
}
