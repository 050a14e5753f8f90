/*
 * Switches the profile screen's sub content to whichever segment of the given SegmentedView is
 * selected when a click arrives.
 */
package com.scoreloop.android.coreui;

import android.view.View;

final class ProfileSegmentClickListener implements View.OnClickListener {
    final ProfileActivity activity;
    private final SegmentedView segmentedView;

    ProfileSegmentClickListener(final ProfileActivity activity, final SegmentedView segmentedView) {
        this.activity = activity;
        this.segmentedView = segmentedView;
    }

    public final void onClick(final View view) {
        // The selection is read at click time, not when the listener is built.
        activity.setSubContent(this.segmentedView.getSelectedSegment());
    }
}
