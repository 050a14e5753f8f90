/*
 * Reports the result of a score submission. On both failure and success it first tells the given
 * handler to dismiss the progress dialog and then shows an alert with confirm and cancel buttons.
 * Their listeners take no action, so either button just closes the alert.
 */
package com.scoreloop.android.coreui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;

public class ScoreSubmitObserver implements RequestControllerObserver {

    /**
     * Value 1 is the message that WaitDialogHandler treats as dismiss.
     */
    private static final int PROGRESS_DISMISS   = 1;

    /**
     * The alerts are built on this context.
     */
    Context    mContext;
    Handler    mPDialogHandle;

    public ScoreSubmitObserver( Context context, Handler handle ) {
        mContext        = context;
        mPDialogHandle  = handle;        
    }
    
    public void requestControllerDidFail( RequestController requestController, Exception exception ) {
         // The dismiss request is queued on the handler's thread before the alert is shown, so the
         // wait dialog does not stay up behind the result.
         mPDialogHandle.sendEmptyMessage( PROGRESS_DISMISS );
         new AlertDialog.Builder( mContext )
        .setTitle("Submit failed")
        .setMessage("connection issue")
        .setPositiveButton("confirm", new ScoreSubmitFailConfirmListener(this))
        .setNegativeButton("cancel", new ScoreSubmitFailCancelListener(this))
        .show();
    }
    
    public void requestControllerDidReceiveResponse( RequestController requestController ) {
        mPDialogHandle.sendEmptyMessage( PROGRESS_DISMISS );
        new AlertDialog.Builder( mContext )
        .setTitle("Submit success")
        .setMessage("ScoreLoop submit success")
        .setPositiveButton("confirm", new ScoreSubmitSuccessConfirmListener(this))
        .setNegativeButton("cancel", new ScoreSubmitSuccessCancelListener(this))
        .show();
    }

}
