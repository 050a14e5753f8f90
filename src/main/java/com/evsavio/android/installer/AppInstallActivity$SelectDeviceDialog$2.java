/*
 * Maps a tapped row to its device and passes that device's id, not the whole object, to the
 * activity. Positions match items because the row labels come from items in order.
 */
package com.evsavio.android.installer;

class AppInstallActivity$SelectDeviceDialog$2 implements AppInstallActivity$SelectDialog$ItemClickListener {
   final AppInstallActivity$SelectDeviceDialog dialog;
   final AppInstallActivity activity;

   AppInstallActivity$SelectDeviceDialog$2(AppInstallActivity$SelectDeviceDialog dialog, AppInstallActivity activity) {
      this.dialog = dialog;
      this.activity = activity;
   }

   @Override
   public void onClick(int position) {
      AppInstallActivity.access$700(this.activity, this.dialog.items[position].id);
   }
}
