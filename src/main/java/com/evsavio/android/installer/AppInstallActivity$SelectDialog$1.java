/*
 * Wraps a list row tap. It first dismisses this dialog through the activity's dialog manager,
 * using the dialog's own back stack tag, then forwards the position to the subclass listener.
 */
package com.evsavio.android.installer;

import android.view.View;
import android.widget.AdapterView;

class AppInstallActivity$SelectDialog$1 implements AdapterView.OnItemClickListener {
   final AppInstallActivity$SelectDialog dialog;
   final AppInstallActivity activity;
   final AppInstallActivity$SelectDialog$ItemClickListener listener;

   AppInstallActivity$SelectDialog$1(AppInstallActivity$SelectDialog dialog, AppInstallActivity activity, AppInstallActivity$SelectDialog$ItemClickListener listener) {
      this.dialog = dialog;
      this.activity = activity;
      this.listener = listener;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      this.activity.dialogManager.dismissDialog(true, this.dialog.getBackStackTag());
      // The listener is null when the subclass keeps the base createItemClickListener, in which
      // case a tap only dismisses the dialog.
      if(this.listener != null) {
         this.listener.onClick(position);
      }
   }
}
