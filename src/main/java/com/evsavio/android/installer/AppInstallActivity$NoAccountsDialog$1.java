/*
 * Click listener for the OK button of the no-accounts dialog. It holds a plain Activity rather
 * than an AppInstallActivity, and a click only calls finish on it.
 */
package com.evsavio.android.installer;

import android.app.Activity;
import android.content.DialogInterface;

class AppInstallActivity$NoAccountsDialog$1 implements DialogInterface.OnClickListener {
    final AppInstallActivity$NoAccountsDialog parentDialog;
    final Activity activity;

    AppInstallActivity$NoAccountsDialog$1(AppInstallActivity$NoAccountsDialog dialog, Activity activity) {
        this.parentDialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
