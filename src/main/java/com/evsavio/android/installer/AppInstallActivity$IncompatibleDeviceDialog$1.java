/*
 * Click listener for the neutral OK button that appears when no "select_device" entry is on the
 * back stack. A click finishes the stored AppInstallActivity.
 */
package com.evsavio.android.installer;

import android.content.DialogInterface;

class AppInstallActivity$IncompatibleDeviceDialog$1 implements DialogInterface.OnClickListener {
    final AppInstallActivity$IncompatibleDeviceDialog parentDialog;
    final AppInstallActivity activity;

    AppInstallActivity$IncompatibleDeviceDialog$1(AppInstallActivity$IncompatibleDeviceDialog dialog, AppInstallActivity appInstallActivity) {
        this.parentDialog = dialog;
        this.activity = appInstallActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
