/*
 * Handles the post-score submit click by aiming the activity's message controller at the current
 * score, filling in the typed text and submitting it.
 */
package com.scoreloop.android.coreui;

import android.view.View;

final class PostScoreSubmitClickListener implements View.OnClickListener {
    final PostScoreActivity activity;

    PostScoreSubmitClickListener(final PostScoreActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View view) {
        activity.messageController.setTarget(ScoreloopManager.getScore());
        activity.messageController.setText(activity.messageEditText.getText().toString());
        // When the controller refuses submission, the click does nothing and gives no feedback.
        if (activity.messageController.isSubmitAllowed()) {
            activity.messageController.submitMessage();
        }
    }
}
