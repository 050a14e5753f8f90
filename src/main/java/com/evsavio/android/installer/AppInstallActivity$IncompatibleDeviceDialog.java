/*
 * Builds the alert shown for an incompatible device. The buttons it offers depend on whether the
 * activity's back stack holds an entry tagged "select_device". Without that entry there is one
 * neutral OK button, which finishes the activity. With it, the positive button acts on that tag
 * through the fragment manager, and the negative button finishes the activity.
 */
package com.evsavio.android.installer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.evsavio.android.R$string;
import com.evsavio.android.content.ResourceIdentifierResolver;
import com.evsavio.android.content.ResourceIdentifierResolverFactory;

public class AppInstallActivity$IncompatibleDeviceDialog extends AppInstallActivity$PromptDialog {
    public static AppInstallActivity$IncompatibleDeviceDialog newInstance() {
        return new AppInstallActivity$IncompatibleDeviceDialog();
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        // The cast requires an AppInstallActivity host, because backStack and the listeners need
        // that type. Any other host throws ClassCastException.
        AppInstallActivity activity = (AppInstallActivity) getActivity();
        ResourceIdentifierResolver res = ResourceIdentifierResolverFactory.getResolver(activity);
        // The title and message are resolved from a resource name paired with its R$string id, and
        // set before the button choice so that both branches share them.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(res.resolveString("pc_installer_incompatible_device_dialog_title", R$string.pc_installer_incompatible_device_dialog_title)).setMessage(res.resolveString("pc_installer_incompatible_device_dialog_message", R$string.pc_installer_incompatible_device_dialog_message));
        // A null result means there is no "select_device" entry. In that case only the OK button
        // is added, because there is nothing to go back to.
        if (activity.backStack.findBackStackEntryByTag("select_device") == null) {
            builder.setNeutralButton(res.resolveString("pc_installer_incompatible_device_dialog_ok_button", R$string.pc_installer_incompatible_device_dialog_ok_button), new AppInstallActivity$IncompatibleDeviceDialog$1(this, activity));
        } else {
            // Only this branch passes the tag to the fragment manager. The cancel listener
            // receives the activity, while $3 needs only this dialog to reach getFragmentManager.
            builder.setPositiveButton(res.resolveString("pc_installer_incompatible_device_dialog_select_alternate_device_button", R$string.pc_installer_incompatible_device_dialog_select_alternate_device_button), new AppInstallActivity$IncompatibleDeviceDialog$3(this)).setNegativeButton(res.resolveString("pc_installer_incompatible_device_dialog_cancel_button", R$string.pc_installer_incompatible_device_dialog_cancel_button), new AppInstallActivity$IncompatibleDeviceDialog$2(this, activity));
        }
        // Exactly one of the two button layouts has been applied by this point.
        return builder.create();
    }
}
