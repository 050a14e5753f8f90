/*
 * Click listener that calls b with the tag "select_account" on the dialog's fragment manager. It
 * needs only the dialog, not the activity.
 */
package com.evsavio.android.installer;

import android.content.DialogInterface;

class AppInstallActivity$NoDevicesDialog$2 implements DialogInterface.OnClickListener {
    final AppInstallActivity$NoDevicesDialog parentDialog;

    AppInstallActivity$NoDevicesDialog$2(AppInstallActivity$NoDevicesDialog dialog) {
        this.parentDialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.parentDialog.getFragmentManager().b("select_account");
    }
}
