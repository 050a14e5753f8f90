/*
 * Builds the alert shown when installing fails. It has a title, a message, a retry button that
 * calls startInstall and a cancel button that finishes the activity. Unlike the other prompt
 * dialogs here, newInstance is protected rather than public.
 */
package com.evsavio.android.installer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.evsavio.android.R$string;
import com.evsavio.android.content.ResourceIdentifierResolver;
import com.evsavio.android.content.ResourceIdentifierResolverFactory;

public class AppInstallActivity$InstallErrorDialog extends AppInstallActivity$PromptDialog {
    protected static AppInstallActivity$InstallErrorDialog newInstance() {
        return new AppInstallActivity$InstallErrorDialog();
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        // The cast requires an AppInstallActivity host, and the button listeners need that type.
        AppInstallActivity activity = (AppInstallActivity) getActivity();
        ResourceIdentifierResolver res = ResourceIdentifierResolverFactory.getResolver(activity);
        // Each label is resolved from a resource name paired with its R$string id. $2 is attached
        // to the positive retry button and $1 to the negative cancel button.
        return new AlertDialog.Builder(getActivity()).setTitle(res.resolveString("pc_installer_install_error_dialog_title", R$string.pc_installer_install_error_dialog_title)).setMessage(res.resolveString("pc_installer_install_error_dialog_message", R$string.pc_installer_install_error_dialog_message)).setPositiveButton(res.resolveString("pc_installer_install_error_dialog_retry_button", R$string.pc_installer_install_error_dialog_retry_button), new AppInstallActivity$InstallErrorDialog$2(this, activity)).setNegativeButton(res.resolveString("pc_installer_install_error_dialog_cancel_button", R$string.pc_installer_install_error_dialog_cancel_button), new AppInstallActivity$InstallErrorDialog$1(this, activity)).create();
    }
}
