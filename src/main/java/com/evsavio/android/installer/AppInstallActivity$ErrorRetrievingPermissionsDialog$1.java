/*
 * Click listener for the cancel button of the dialog shown when retrieving permissions fails. A
 * click finishes the stored AppInstallActivity, closing the flow instead of retrying.
 */
package com.evsavio.android.installer;

import android.content.DialogInterface;

class AppInstallActivity$ErrorRetrievingPermissionsDialog$1 implements DialogInterface.OnClickListener {
    final AppInstallActivity$ErrorRetrievingPermissionsDialog parentDialog;
    final AppInstallActivity activity;

    AppInstallActivity$ErrorRetrievingPermissionsDialog$1(AppInstallActivity$ErrorRetrievingPermissionsDialog dialog, AppInstallActivity appInstallActivity) {
        this.parentDialog = dialog;
        this.activity = appInstallActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
