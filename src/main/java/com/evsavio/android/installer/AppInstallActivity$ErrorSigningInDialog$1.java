/*
 * Click listener for the cancel button of the dialog shown when signing in fails. A click finishes
 * the stored AppInstallActivity instead of trying again.
 */
package com.evsavio.android.installer;

import android.content.DialogInterface;

class AppInstallActivity$ErrorSigningInDialog$1 implements DialogInterface.OnClickListener {
    final AppInstallActivity$ErrorSigningInDialog parentDialog;
    final AppInstallActivity activity;

    AppInstallActivity$ErrorSigningInDialog$1(AppInstallActivity$ErrorSigningInDialog dialog, AppInstallActivity appInstallActivity) {
        this.parentDialog = dialog;
        this.activity = appInstallActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
