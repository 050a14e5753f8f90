/*
 * Click listener for the select-alternate-device button. It calls b with the tag "select_device"
 * on the dialog's fragment manager. This is the same tag the dialog looks for in the activity's
 * back stack before it offers this button.
 */
package com.evsavio.android.installer;

import android.content.DialogInterface;

class AppInstallActivity$IncompatibleDeviceDialog$3 implements DialogInterface.OnClickListener {
    final AppInstallActivity$IncompatibleDeviceDialog parentDialog;

    AppInstallActivity$IncompatibleDeviceDialog$3(AppInstallActivity$IncompatibleDeviceDialog dialog) {
        this.parentDialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.parentDialog.getFragmentManager().b("select_device");
    }
}
