/*
 * Builds the non-cancelable alert shown when no devices are found, with its title and message
 * resolved through the activity's resource resolver. Which buttons appear depends on the
 * activity's dialog back stack. With no "select_account" entry there is a single neutral OK
 * button. With one, there is a positive button to pick another account and a negative cancel
 * button.
 */
package com.evsavio.android.installer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.evsavio.android.R$string;
import com.evsavio.android.content.ResourceIdentifierResolver;
import com.evsavio.android.content.ResourceIdentifierResolverFactory;

public class AppInstallActivity$NoDevicesDialog extends AppInstallActivity$PromptDialog {
   /**
    * Factory with no arguments, since the dialog keeps no state of its own.
    */
   protected static AppInstallActivity$NoDevicesDialog newInstance() {
      return new AppInstallActivity$NoDevicesDialog();
   }

   @Override
   public Dialog createDialog(Bundle savedInstanceState) {
      AppInstallActivity activity = (AppInstallActivity)this.getActivity();
      ResourceIdentifierResolver resolver = ResourceIdentifierResolverFactory.getResolver(activity);
      // Each resolveString call takes a string name plus the compiled R$string id, and its result
      // goes straight to setTitle and setMessage. The builder is kept so the buttons can be added
      // below.
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity()).setTitle(resolver.resolveString("pc_installer_no_devices_dialog_title", R$string.pc_installer_no_devices_dialog_title)).setMessage(resolver.resolveString("pc_installer_no_devices_dialog_message", R$string.pc_installer_no_devices_dialog_message));
      // Offer choosing another account only when the account selection is on the back stack
      if(activity.dialogManager.findBackStackEntryByTag("select_account") == null) {
         // Neutral slot. PromptDialog turns off cancelling, so this single button is how the user
         // leaves the prompt.
         String okLabel = resolver.resolveString("pc_installer_no_devices_dialog_ok_button", R$string.pc_installer_no_devices_dialog_ok_button);
         AppInstallActivity$NoDevicesDialog$1 okListener = new AppInstallActivity$NoDevicesDialog$1(this, activity);
         builder.setNeutralButton(okLabel, okListener);
      }
      else {
         String label = resolver.resolveString("pc_installer_no_devices_dialog_select_another_account_button", R$string.pc_installer_no_devices_dialog_select_another_account_button);
         AppInstallActivity$NoDevicesDialog$2 selectAnotherListener = new AppInstallActivity$NoDevicesDialog$2(this);
         builder.setPositiveButton(label, selectAnotherListener);
         label = resolver.resolveString("pc_installer_no_devices_dialog_cancel_button", R$string.pc_installer_no_devices_dialog_cancel_button);
         AppInstallActivity$NoDevicesDialog$3 cancelListener = new AppInstallActivity$NoDevicesDialog$3(this, activity);
         builder.setNegativeButton(label, cancelListener);
      }

      return builder.create();
   }
}
