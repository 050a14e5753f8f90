/*
 * Passes each click on a segment view to SegmentedView.onSegmentClick, together with the
 * SegmentedView that owns the segment.
 */
package com.scoreloop.android.coreui;

import android.view.View;

final class SegmentedViewClickListener implements View.OnClickListener {
    final SegmentedView segmentedView;

    SegmentedViewClickListener(final SegmentedView segmentedView) {
        this.segmentedView = segmentedView;
    }

    public final void onClick(final View view) {
        SegmentedView.onSegmentClick(this.segmentedView, view);
    }
}
