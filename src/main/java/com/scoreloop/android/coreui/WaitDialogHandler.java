/*
 * Shows or dismisses ScoreloopManager's shared wait dialog in response to messages posted to this
 * handler.
 */
package com.scoreloop.android.coreui;

import android.os.Handler;
import android.os.Message;

final class WaitDialogHandler extends Handler {
    // message 0 shows the wait dialog, message 1 dismisses it
    public final void handleMessage(Message m) {
            // With no dialog set, every message is ignored. Values other than 0 and 1 are ignored
            // as well.
            if (ScoreloopManager.m_wait_dialog != null) {
                    if (m.what == 0) {
                            ScoreloopManager.m_wait_dialog.show();
                    }
                    else if (m.what == 1) {
                            ScoreloopManager.m_wait_dialog.dismiss();
                    }
            }
    }
}
