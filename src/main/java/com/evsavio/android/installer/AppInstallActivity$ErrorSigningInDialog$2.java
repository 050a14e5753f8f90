/*
 * Click listener for the retry button of the dialog shown when signing in fails. A click calls
 * signIn on the stored activity, so the sign-in attempt runs again.
 */
package com.evsavio.android.installer;

import android.content.DialogInterface;

class AppInstallActivity$ErrorSigningInDialog$2 implements DialogInterface.OnClickListener {
    final AppInstallActivity$ErrorSigningInDialog parentDialog;
    final AppInstallActivity activity;

    AppInstallActivity$ErrorSigningInDialog$2(AppInstallActivity$ErrorSigningInDialog dialog, AppInstallActivity appInstallActivity) {
        this.parentDialog = dialog;
        this.activity = appInstallActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.signIn();
    }
}
