/*
 * Forwards each change of the Facebook check box to the activity's shared toggle handler, tagged
 * with PostScoreActivity.facebookProvider, so all providers go through one method.
 */
package com.scoreloop.android.coreui;

import android.widget.CompoundButton;

final class PostScoreFacebookCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PostScoreActivity activity;

    PostScoreFacebookCheckListener(final PostScoreActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        activity.handleOnCheckedChanged(isChecked, PostScoreActivity.facebookProvider);
    }
}
