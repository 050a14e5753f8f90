/*
 * Marks the dialog non-cancelable, so the back key and outside touches do not dismiss it.
 */
package com.evsavio.android.installer;

public abstract class AppInstallActivity$PromptDialog extends AppInstallActivity$DefaultDialog {
   public AppInstallActivity$PromptDialog() {
      this.setCancelable(false);
   }
}
