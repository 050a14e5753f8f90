/*
 * Handles the post-score screen's cancel click by finishing the owning PostScoreActivity, with
 * nothing submitted.
 */
package com.scoreloop.android.coreui;

import android.view.View;

final class PostScoreCancelClickListener implements View.OnClickListener {
    final PostScoreActivity activity;

    PostScoreCancelClickListener(final PostScoreActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View view) {
        activity.finish();
    }
}
