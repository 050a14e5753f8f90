/*
 * Click listener for the retry button of the install error dialog. A click calls startInstall on
 * the stored activity, so the installation begins again.
 */
package com.evsavio.android.installer;

import android.content.DialogInterface;

class AppInstallActivity$InstallErrorDialog$2 implements DialogInterface.OnClickListener {
    final AppInstallActivity$InstallErrorDialog parentDialog;
    final AppInstallActivity activity;

    AppInstallActivity$InstallErrorDialog$2(AppInstallActivity$InstallErrorDialog dialog, AppInstallActivity appInstallActivity) {
        this.parentDialog = dialog;
        this.activity = appInstallActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.startInstall();
    }
}
