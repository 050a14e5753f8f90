/*
 * Forwards each change of the Twitter check box to the activity's shared toggle handler, tagged
 * with PostScoreActivity.twitterProvider, so all providers go through one method.
 */
package com.scoreloop.android.coreui;

import android.widget.CompoundButton;

final class PostScoreTwitterCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PostScoreActivity activity;

    PostScoreTwitterCheckListener(final PostScoreActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        activity.handleOnCheckedChanged(isChecked, PostScoreActivity.twitterProvider);
    }
}
