/*
 * Click listener for the retry button of the dialog shown when loading accounts fails. A click
 * calls loadAccounts on the activity captured at construction, so the account load starts again.
 */
package com.evsavio.android.installer;

import android.content.DialogInterface;

class AppInstallActivity$ErrorLoadingAccountsDialog$2 implements DialogInterface.OnClickListener {
    final AppInstallActivity$ErrorLoadingAccountsDialog parentDialog;
    final AppInstallActivity activity;

    AppInstallActivity$ErrorLoadingAccountsDialog$2(AppInstallActivity$ErrorLoadingAccountsDialog dialog, AppInstallActivity appInstallActivity) {
        this.parentDialog = dialog;
        this.activity = appInstallActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.loadAccounts();
    }
}
