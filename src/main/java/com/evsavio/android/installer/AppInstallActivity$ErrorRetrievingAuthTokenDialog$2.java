/*
 * Click listener for the retry button of the dialog shown when retrieving an auth token fails. A
 * click calls retrieveAuthToken on the stored activity, so the token request is made again.
 */
package com.evsavio.android.installer;

import android.content.DialogInterface;

class AppInstallActivity$ErrorRetrievingAuthTokenDialog$2 implements DialogInterface.OnClickListener {
    final AppInstallActivity$ErrorRetrievingAuthTokenDialog parentDialog;
    final AppInstallActivity activity;

    AppInstallActivity$ErrorRetrievingAuthTokenDialog$2(AppInstallActivity$ErrorRetrievingAuthTokenDialog dialog, AppInstallActivity appInstallActivity) {
        this.parentDialog = dialog;
        this.activity = appInstallActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.retrieveAuthToken();
    }
}
