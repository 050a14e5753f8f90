/*
 * Handles the cancel button of the submit-success dialog and takes no action, so a click only
 * closes the dialog.
 */
package com.scoreloop.android.coreui;

import android.content.DialogInterface;

final class ScoreSubmitSuccessCancelListener implements DialogInterface.OnClickListener {
    final ScoreSubmitObserver observer;

    ScoreSubmitSuccessCancelListener(final ScoreSubmitObserver observer) {
        this.observer = observer;
    }

    public final void onClick(DialogInterface dialog, int which) {
            /* nothing */
    }
}
