/*
 * Builds the alert shown when retrieving an auth token fails. It has a title, a message and two
 * buttons, all labelled through the resolver. The positive button retries through
 * retrieveAuthToken, and the negative button finishes the activity. Both listeners receive this
 * dialog and the hosting AppInstallActivity.
 */
package com.evsavio.android.installer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.evsavio.android.R$string;
import com.evsavio.android.content.ResourceIdentifierResolver;
import com.evsavio.android.content.ResourceIdentifierResolverFactory;

public class AppInstallActivity$ErrorRetrievingAuthTokenDialog extends AppInstallActivity$PromptDialog {
    public static AppInstallActivity$ErrorRetrievingAuthTokenDialog newInstance() {
        return new AppInstallActivity$ErrorRetrievingAuthTokenDialog();
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        // The host must be an AppInstallActivity. Otherwise the cast throws ClassCastException and
        // no dialog is created.
        AppInstallActivity activity = (AppInstallActivity) getActivity();
        ResourceIdentifierResolver res = ResourceIdentifierResolverFactory.getResolver(activity);
        // Each label is resolved from a resource name paired with its R$string id. $2 is attached
        // to the positive retry button and $1 to the negative cancel button before create() builds
        // the AlertDialog.
        return new AlertDialog.Builder(activity).setTitle(res.resolveString("pc_installer_error_retrieving_auth_token_dialog_title", R$string.pc_installer_error_retrieving_auth_token_dialog_title)).setMessage(res.resolveString("pc_installer_error_retrieving_auth_token_dialog_message", R$string.pc_installer_error_retrieving_auth_token_dialog_message)).setPositiveButton(res.resolveString("pc_installer_error_retrieving_auth_token_dialog_retry_button", R$string.pc_installer_error_retrieving_auth_token_dialog_retry_button), new AppInstallActivity$ErrorRetrievingAuthTokenDialog$2(this, activity)).setNegativeButton(res.resolveString("pc_installer_error_retrieving_auth_token_dialog_cancel_button", R$string.pc_installer_error_retrieving_auth_token_dialog_cancel_button), new AppInstallActivity$ErrorRetrievingAuthTokenDialog$1(this, activity)).create();
    }
}
