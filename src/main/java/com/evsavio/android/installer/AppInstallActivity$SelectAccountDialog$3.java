/*
 * Maps a tapped row back to its Account and hands that account to the activity. The position
 * indexes items directly because the row labels were built from items in the same order.
 */
package com.evsavio.android.installer;

class AppInstallActivity$SelectAccountDialog$3 implements AppInstallActivity$SelectDialog$ItemClickListener {
   final AppInstallActivity$SelectAccountDialog dialog;
   final AppInstallActivity activity;

   AppInstallActivity$SelectAccountDialog$3(AppInstallActivity$SelectAccountDialog dialog, AppInstallActivity activity) {
      this.dialog = dialog;
      this.activity = activity;
   }

   @Override
   public void onClick(int position) {
      AppInstallActivity.access$100(this.activity, this.dialog.items[position]);
   }
}
