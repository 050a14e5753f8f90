/*
 * Builds the alert shown when loading accounts fails. It has a title, a message, a retry button
 * and a cancel button. Every label is taken from the resolver, and each button gets a listener
 * that holds both this dialog and the hosting AppInstallActivity. Retry calls loadAccounts through
 * the $2 listener.
 */
package com.evsavio.android.installer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.evsavio.android.R$string;
import com.evsavio.android.content.ResourceIdentifierResolver;
import com.evsavio.android.content.ResourceIdentifierResolverFactory;

public class AppInstallActivity$ErrorLoadingAccountsDialog extends AppInstallActivity$PromptDialog {
    public static AppInstallActivity$ErrorLoadingAccountsDialog newInstance() {
        return new AppInstallActivity$ErrorLoadingAccountsDialog();
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        // The cast requires the host to be an AppInstallActivity. Any other host throws
        // ClassCastException before anything is built.
        AppInstallActivity activity = (AppInstallActivity) getActivity();
        ResourceIdentifierResolver res = ResourceIdentifierResolverFactory.getResolver(activity);
        // Each label is resolved from a resource name paired with its R$string id. The positive
        // button uses the $2 listener, the negative button uses $1, and create() returns the
        // finished AlertDialog.
        return new AlertDialog.Builder(activity).setTitle(res.resolveString("pc_installer_error_loading_accounts_dialog_title", R$string.pc_installer_error_loading_accounts_dialog_title)).setMessage(res.resolveString("pc_installer_error_loading_accounts_dialog_message", R$string.pc_installer_error_loading_accounts_dialog_message)).setPositiveButton(res.resolveString("pc_installer_error_loading_accounts_dialog_retry_button", R$string.pc_installer_error_loading_accounts_dialog_retry_button), new AppInstallActivity$ErrorLoadingAccountsDialog$2(this, activity)).setNegativeButton(res.resolveString("pc_installer_error_loading_accounts_dialog_cancel_button", R$string.pc_installer_error_loading_accounts_dialog_cancel_button), new AppInstallActivity$ErrorLoadingAccountsDialog$1(this, activity)).create();
    }
}
