/*
 * Click listener that finishes the stored AppInstallActivity when its button is pressed.
 */
package com.evsavio.android.installer;

import android.content.DialogInterface;

class AppInstallActivity$NoDevicesDialog$1 implements DialogInterface.OnClickListener {
    final AppInstallActivity$NoDevicesDialog parentDialog;
    final AppInstallActivity activity;

    AppInstallActivity$NoDevicesDialog$1(AppInstallActivity$NoDevicesDialog dialog, AppInstallActivity appInstallActivity) {
        this.parentDialog = dialog;
        this.activity = appInstallActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
