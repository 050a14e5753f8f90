/*
 * Handles the confirm button of the submit-failed dialog and takes no action, so a click only
 * closes the dialog.
 */
package com.scoreloop.android.coreui;

import android.content.DialogInterface;

final class ScoreSubmitFailConfirmListener implements DialogInterface.OnClickListener {
    final ScoreSubmitObserver observer;

    ScoreSubmitFailConfirmListener(final ScoreSubmitObserver observer) {
        this.observer = observer;
    }

    public final void onClick(DialogInterface dialog, int which) {
            /* nothing */
    }
}
