// Stand-in for the leaderboard service's client library: saves the session user's login and e-mail,
// refusing a malformed e-mail and a login or e-mail another local user has.
package com.scoreloop.client.android.core.controller;

import android.util.Patterns;

import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import org.json.JSONObject;

import java.util.Iterator;

public class UserController extends RequestController {

    public UserController(final UserControllerObserver observer) {
        super(observer);
    }

    public void submitUser() {
        final UserControllerObserver userObserver = (UserControllerObserver) observer;
        run(new Request() {
            public boolean perform() throws Exception {
                final User user = Session.getCurrentSession().getUser();
                final String login = user.getLogin();
                final String email = user.getEmailAddress();
                if (email.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    userObserver.onEmailInvalidFormat(UserController.this);
                    return false;
                }
                final JSONObject users = Session.getCurrentSession().readUsers();
                for (Iterator<String> ids = users.keys(); ids.hasNext();) {
                    final String id = ids.next();
                    if (id.equals(user.getIdentifier())) {
                        continue;
                    }
                    final JSONObject other = users.getJSONObject(id);
                    if (other.getString(User.LOGIN).equalsIgnoreCase(login)) {
                        userObserver.onUsernameAlreadyTaken(UserController.this);
                        return false;
                    }
                    if (email.length() > 0 && other.getString(User.EMAIL).equalsIgnoreCase(email)) {
                        userObserver.onEmailAlreadyTaken(UserController.this);
                        return false;
                    }
                }
                Session.getCurrentSession().writeUser(users, user);
                return true;
            }
        });
    }
}
