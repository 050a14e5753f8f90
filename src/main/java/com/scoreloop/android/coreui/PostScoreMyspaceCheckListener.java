/*
 * Forwards each change of the MySpace check box to the activity's shared toggle handler, tagged
 * with PostScoreActivity.myspaceProvider, so all providers go through one method.
 */
package com.scoreloop.android.coreui;

import android.widget.CompoundButton;

final class PostScoreMyspaceCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PostScoreActivity activity;

    PostScoreMyspaceCheckListener(final PostScoreActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        activity.handleOnCheckedChanged(isChecked, PostScoreActivity.myspaceProvider);
    }
}
