/*
 * Click listener for the retry button of the dialog shown when retrieving permissions fails. It
 * hands the request back to the activity rather than calling a public retry method.
 */
package com.evsavio.android.installer;

import android.content.DialogInterface;

class AppInstallActivity$ErrorRetrievingPermissionsDialog$2 implements DialogInterface.OnClickListener {
    final AppInstallActivity$ErrorRetrievingPermissionsDialog parentDialog;
    final AppInstallActivity activity;

    AppInstallActivity$ErrorRetrievingPermissionsDialog$2(AppInstallActivity$ErrorRetrievingPermissionsDialog dialog, AppInstallActivity appInstallActivity) {
        this.parentDialog = dialog;
        this.activity = appInstallActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity's permissionsRequest field is read at the moment of the click. That value
        // is passed, together with the activity, to AppInstallActivity.access$200.
        AppInstallActivity.access$200(this.activity, this.activity.permissionsRequest);
    }
}
