/*
 * Handles the account picker's refresh button by asking the activity to reload its accounts. Which
 * button was pressed is not looked at.
 */
package com.evsavio.android.installer;

import android.content.DialogInterface;

class AppInstallActivity$SelectAccountDialog$1 implements DialogInterface.OnClickListener {
   final AppInstallActivity$SelectAccountDialog dialog;
   final AppInstallActivity activity;

   AppInstallActivity$SelectAccountDialog$1(AppInstallActivity$SelectAccountDialog dialog, AppInstallActivity activity) {
      this.dialog = dialog;
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      this.activity.refreshAccounts();
   }
}
