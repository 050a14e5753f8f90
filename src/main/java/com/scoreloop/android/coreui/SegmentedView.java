/*
 * A horizontal LinearLayout of equal-width buttons. The selected index is kept in a field and
 * mirrored onto each child's selected state and alpha. addSegment appends a button, and
 * onSegmentClick turns a tapped child into its index, then passes the whole view to the owner's
 * listener.
 */
package com.scoreloop.android.coreui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A row of segment buttons, one selected. A tap selects its segment, then tells the owner's
 * listener.
 */
public class SegmentedView extends LinearLayout {

    private int selectedSegment;
    private View.OnClickListener segmentListener;

    public SegmentedView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    void addSegment(final CharSequence label) {
        final Button segment = new Button(getContext());
        segment.setText(label);
        segment.setOnClickListener(new SegmentedViewClickListener(this));
        // Width 0 with weight 1 gives every segment an equal share of the row.
        addView(segment, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Reapplies the current selection so the new button gets the right state; while the index
        // is 0, the first button added stays selected.
        setSelectedSegment(selectedSegment);
    }

    void setOnSegmentClickListener(final View.OnClickListener listener) {
        segmentListener = listener;
    }

    int getSelectedSegment() {
        return selectedSegment;
    }

    void setSelectedSegment(final int segment) {
        selectedSegment = segment;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == segment);
            getChildAt(i).setAlpha(i == segment ? 1f : 0.5f);
        }
    }

    static void onSegmentClick(final SegmentedView segmentedView, final View segment) {
        // indexOfChild gives -1 for a view that is not a child, and then no segment is marked
        // selected.
        segmentedView.setSelectedSegment(segmentedView.indexOfChild(segment));
        if (segmentedView.segmentListener != null) {
            segmentedView.segmentListener.onClick(segmentedView);
        }
    }
}
