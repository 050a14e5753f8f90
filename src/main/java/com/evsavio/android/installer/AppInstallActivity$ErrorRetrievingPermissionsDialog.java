/*
 * Builds the alert shown when retrieving permissions fails. It has a title, a message and two
 * buttons, all labelled through the resolver. The positive button retries with the activity's
 * stored permissionsRequest, and the negative button finishes the activity. Both listeners receive
 * this dialog and the hosting AppInstallActivity.
 */
package com.evsavio.android.installer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.evsavio.android.R$string;
import com.evsavio.android.content.ResourceIdentifierResolver;
import com.evsavio.android.content.ResourceIdentifierResolverFactory;

public class AppInstallActivity$ErrorRetrievingPermissionsDialog extends AppInstallActivity$PromptDialog {
    public static AppInstallActivity$ErrorRetrievingPermissionsDialog newInstance() {
        return new AppInstallActivity$ErrorRetrievingPermissionsDialog();
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        // The cast requires an AppInstallActivity host. Any other host throws ClassCastException
        // here.
        AppInstallActivity activity = (AppInstallActivity) getActivity();
        ResourceIdentifierResolver res = ResourceIdentifierResolverFactory.getResolver(activity);
        // Each label is resolved from a resource name paired with its R$string id. The positive
        // button is wired to $2 (retry) and the negative button to $1 (finish), and then create()
        // returns the AlertDialog.
        return new AlertDialog.Builder(activity).setTitle(res.resolveString("pc_installer_error_retrieving_permissions_dialog_title", R$string.pc_installer_error_retrieving_permissions_dialog_title)).setMessage(res.resolveString("pc_installer_error_retrieving_permissions_dialog_message", R$string.pc_installer_error_retrieving_permissions_dialog_message)).setPositiveButton(res.resolveString("pc_installer_error_retrieving_permissions_dialog_retry_button", R$string.pc_installer_error_retrieving_permissions_dialog_retry_button), new AppInstallActivity$ErrorRetrievingPermissionsDialog$2(this, activity)).setNegativeButton(res.resolveString("pc_installer_error_retrieving_permissions_dialog_cancel_button", R$string.pc_installer_error_retrieving_permissions_dialog_cancel_button), new AppInstallActivity$ErrorRetrievingPermissionsDialog$1(this, activity)).create();
    }
}
