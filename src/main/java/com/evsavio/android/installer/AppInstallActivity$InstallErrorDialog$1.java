/*
 * Click listener for the cancel button of the install error dialog. A click finishes the stored
 * AppInstallActivity instead of starting the install again.
 */
package com.evsavio.android.installer;

import android.content.DialogInterface;

class AppInstallActivity$InstallErrorDialog$1 implements DialogInterface.OnClickListener {
    final AppInstallActivity$InstallErrorDialog parentDialog;
    final AppInstallActivity activity;

    AppInstallActivity$InstallErrorDialog$1(AppInstallActivity$InstallErrorDialog dialog, AppInstallActivity appInstallActivity) {
        this.parentDialog = dialog;
        this.activity = appInstallActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
