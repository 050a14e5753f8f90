/*
 * Lets the user post a message about ScoreloopManager's last score. onCreate shows the score text,
 * prefills the message, and hands each provider checkbox and the submit and cancel buttons to
 * listener objects that receive this activity. handleOnCheckedChanged adds or drops a provider as
 * a receiver of the MessageController. The activity observes that controller: it shows a toast on
 * failure and closes after a success.
 */
package com.scoreloop.android.coreui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavio.android.R;
import com.scoreloop.client.android.core.controller.MessageController;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.model.Score;

/** A message about the last submitted score, to the providers ticked. */
public class PostScoreActivity extends Activity implements RequestControllerObserver {

    static final String facebookProvider = "facebook";
    static final String myspaceProvider = "myspace";
    static final String twitterProvider = "twitter";

    MessageController messageController;
    EditText messageEditText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sl_post_score);
        messageController = new MessageController(this);
        messageEditText = (EditText) findViewById(R.id.sl_post_message);
        final Score score = ScoreloopManager.getScore();
        // With no score yet, the header says so and the message starts empty, instead of
        // formatting a null score.
        final String text = score == null ? getString(R.string.sl_no_score)
                : getString(R.string.sl_post_text, score.getResult());
        ((TextView) findViewById(R.id.sl_post_score)).setText(text);
        messageEditText.setText(score == null ? "" : text);
        ((CheckBox) findViewById(R.id.sl_post_facebook))
                .setOnCheckedChangeListener(new PostScoreFacebookCheckListener(this));
        ((CheckBox) findViewById(R.id.sl_post_myspace))
                .setOnCheckedChangeListener(new PostScoreMyspaceCheckListener(this));
        ((CheckBox) findViewById(R.id.sl_post_twitter))
                .setOnCheckedChangeListener(new PostScoreTwitterCheckListener(this));
        findViewById(R.id.sl_post_submit).setOnClickListener(new PostScoreSubmitClickListener(this));
        findViewById(R.id.sl_post_cancel).setOnClickListener(new PostScoreCancelClickListener(this));
    }

    void handleOnCheckedChanged(final boolean isChecked, final String provider) {
        // Adding on check and removing on uncheck keeps the receiver set equal to the ticked
        // boxes, as long as every change arrives here.
        if (isChecked) {
            messageController.addReceiver(provider);
        } else {
            messageController.removeReceiver(provider);
        }
    }

    public void requestControllerDidFail(final RequestController requestController, final Exception exception) {
        // A failed post leaves the activity open with the message intact, so submit can be pressed
        // again.
        Toast.makeText(this, R.string.sl_post_failed, Toast.LENGTH_SHORT).show();
    }

    public void requestControllerDidReceiveResponse(final RequestController requestController) {
        Toast.makeText(this, R.string.sl_posted, Toast.LENGTH_SHORT).show();
        // The activity finishes only after a successful response, so the screen closes once the
        // message is accepted.
        finish();
    }
}
