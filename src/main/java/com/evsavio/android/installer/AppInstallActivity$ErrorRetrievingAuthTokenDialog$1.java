/*
 * Click listener for the cancel button of the dialog shown when retrieving an auth token fails. A
 * click finishes the stored AppInstallActivity, closing the flow instead of requesting the token
 * again.
 */
package com.evsavio.android.installer;

import android.content.DialogInterface;

class AppInstallActivity$ErrorRetrievingAuthTokenDialog$1 implements DialogInterface.OnClickListener {
    final AppInstallActivity$ErrorRetrievingAuthTokenDialog parentDialog;
    final AppInstallActivity activity;

    AppInstallActivity$ErrorRetrievingAuthTokenDialog$1(AppInstallActivity$ErrorRetrievingAuthTokenDialog dialog, AppInstallActivity appInstallActivity) {
        this.parentDialog = dialog;
        this.activity = appInstallActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
