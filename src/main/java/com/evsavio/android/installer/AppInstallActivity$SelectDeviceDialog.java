/*
 * Lets the user pick one device from a name-sorted list that has a title and no buttons. Creation
 * sorts the array in place and hands it to SelectDialog.newInstance, and the shared builder adds
 * the list. This class supplies the title, the back stack tag, the row labels and a tap handler
 * that sends the chosen device id to the activity.
 */
package com.evsavio.android.installer;

import android.app.Dialog;
import android.os.Bundle;

import com.evsavio.android.R$string;
import com.evsavio.android.content.ResourceIdentifierResolverFactory;

import java.util.Arrays;

public class AppInstallActivity$SelectDeviceDialog extends AppInstallActivity$SelectDialog<AppInstallActivity$Device> {
   /**
    * Public and without arguments so reflective creation in SelectDialog.newInstance can call it.
    */
   public AppInstallActivity$SelectDeviceDialog() {
   }

   private static void sortDevices(AppInstallActivity$Device[] devices) {
      AppInstallActivity$SelectDeviceDialog$1 comparator = new AppInstallActivity$SelectDeviceDialog$1();
      Arrays.sort(devices, comparator);
   }

   public static AppInstallActivity$SelectDeviceDialog newInstance(AppInstallActivity$Device[] devices) {
      sortDevices(devices);
      return AppInstallActivity$SelectDialog.newInstance(AppInstallActivity$SelectDeviceDialog.class, devices);
   }

   @Override
   public Dialog createDialog(Bundle savedInstanceState) {
      // Here resolveString yields an int resource id, which goes straight to setTitle(int).
      int title = ResourceIdentifierResolverFactory.getResolver(this.getActivity()).resolveString("pc_installer_select_device_dialog_title", R$string.pc_installer_select_device_dialog_title);
      return this.createDialogBuilder().setTitle(title).create();
   }

   @Override
   protected AppInstallActivity$SelectDialog$ItemClickListener createItemClickListener() {
      AppInstallActivity activity = (AppInstallActivity)this.getActivity();
      return new AppInstallActivity$SelectDeviceDialog$2(this, activity);
   }

   @Override
   protected String getBackStackTag() {
      return "select_device";
   }

   @Override
   protected String[] getItemNames() {
      int length = this.items.length;
      String[] names = new String[length];
      int i;
      // Same name mapping as the account picker: row i shows items[i].name.
      for(i = 0; i < length; names[i] = this.items[i].name, ++i) {
      }

      return names;
   }
}
