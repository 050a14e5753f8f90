/*
 * Builds the alert shown when signing in fails. It has a title, a message, a retry button that
 * calls signIn again and a cancel button that finishes the activity. All labels come from the
 * resolver.
 */
package com.evsavio.android.installer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.evsavio.android.R$string;
import com.evsavio.android.content.ResourceIdentifierResolver;
import com.evsavio.android.content.ResourceIdentifierResolverFactory;

public class AppInstallActivity$ErrorSigningInDialog extends AppInstallActivity$PromptDialog {
    public static AppInstallActivity$ErrorSigningInDialog newInstance() {
        return new AppInstallActivity$ErrorSigningInDialog();
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        // The host must be an AppInstallActivity. Otherwise the cast throws ClassCastException.
        AppInstallActivity activity = (AppInstallActivity) getActivity();
        ResourceIdentifierResolver res = ResourceIdentifierResolverFactory.getResolver(activity);
        // Each label is resolved from a resource name paired with its R$string id. The positive
        // button uses $2 (retry) and the negative button uses $1 (finish).
        return new AlertDialog.Builder(activity).setTitle(res.resolveString("pc_installer_error_signing_in_dialog_title", R$string.pc_installer_error_signing_in_dialog_title)).setMessage(res.resolveString("pc_installer_error_signing_in_dialog_message", R$string.pc_installer_error_signing_in_dialog_message)).setPositiveButton(res.resolveString("pc_installer_error_signing_in_dialog_retry_button", R$string.pc_installer_error_signing_in_dialog_retry_button), new AppInstallActivity$ErrorSigningInDialog$2(this, activity)).setNegativeButton(res.resolveString("pc_installer_error_signing_in_dialog_cancel_button", R$string.pc_installer_error_signing_in_dialog_cancel_button), new AppInstallActivity$ErrorSigningInDialog$1(this, activity)).create();
    }
}
