package com.scoreloop.android.coreui;

import android.view.View;

final class SegmentedViewClickListener implements View.OnClickListener {
    final SegmentedView segmentedView;

    SegmentedViewClickListener(final SegmentedView segmentedView) {
        this.segmentedView = segmentedView;
    }

    public final void onClick(final View view) {
        // The clicked view, not this listener, is forwarded along with segmentedView.
        SegmentedView.access$000(this.segmentedView, view);
    }
}
