/*
 * Builds the alert shown when there are no accounts. It has a title, a message and a single
 * neutral OK button that finishes the activity. There is no retry path.
 */
package com.evsavio.android.installer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evsavio.android.R$string;
import com.evsavio.android.content.ResourceIdentifierResolver;
import com.evsavio.android.content.ResourceIdentifierResolverFactory;

public class AppInstallActivity$NoAccountsDialog extends AppInstallActivity$PromptDialog {
    public static AppInstallActivity$NoAccountsDialog newInstance() {
        return new AppInstallActivity$NoAccountsDialog();
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        // Unlike the other prompt dialogs here, the host is kept as a FragmentActivity without a
        // cast to AppInstallActivity. The dialog therefore works under any FragmentActivity.
        FragmentActivity activity = getActivity();
        ResourceIdentifierResolver res = ResourceIdentifierResolverFactory.getResolver(activity);
        // Each label is resolved from a resource name paired with its R$string id. The neutral
        // button's listener receives the activity so that it can finish it.
        return new AlertDialog.Builder(activity).setTitle(res.resolveString("pc_installer_no_accounts_dialog_title", R$string.pc_installer_no_accounts_dialog_title)).setMessage(res.resolveString("pc_installer_no_accounts_dialog_message", R$string.pc_installer_no_accounts_dialog_message)).setNeutralButton(res.resolveString("pc_installer_no_accounts_dialog_ok_button", R$string.pc_installer_no_accounts_dialog_ok_button), new AppInstallActivity$NoAccountsDialog$1(this, activity)).create();
    }
}
