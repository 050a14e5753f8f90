/*
 * Shows a spinner ProgressDialog whose message can change while visible and survives fragment
 * recreation. The message travels in the arguments Bundle at creation and is read back in
 * onCreate. It is also written to the saved state, so a value set later through setMessage is the
 * one restored. An optional Runnable runs when the dialog is cancelled.
 */
package com.evsavio.android.installer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class AppInstallActivity$ProgressDialogFragment extends AppInstallActivity$DefaultDialog {
   private String message;
   private Runnable cancelCallback;

   public static AppInstallActivity$ProgressDialogFragment newInstance(String message) {
      return newInstance(message, null);
   }

   /**
    * The callback is stored on the field directly rather than placed in the arguments Bundle.
    */
   public static AppInstallActivity$ProgressDialogFragment newInstance(String message, Runnable cancelCallback) {
      AppInstallActivity$ProgressDialogFragment fragment = new AppInstallActivity$ProgressDialogFragment();
      Bundle args = new Bundle();
      args.putString("message", message);
      fragment.setArguments(args);
      if(cancelCallback != null) {
         fragment.setOnCancelCallback(cancelCallback);
      }

      return fragment;
   }

   @Override
   protected Dialog createDialog(Bundle savedInstanceState) {
      return ProgressDialog.show(this.getActivity(), null, this.message);
   }

   @Override
   public ProgressDialog getDialog() {
      return (ProgressDialog)super.getDialog();
   }

   @Override
   public void onCancel(DialogInterface dialogInterface) {
      if(this.cancelCallback != null) {
         this.cancelCallback.run();
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // On first creation there is no saved state, so the message comes from the arguments set in
      // newInstance.
      if(savedInstanceState == null) {
         savedInstanceState = this.getArguments();
      }

      this.message = savedInstanceState.getString("message");
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      outState.putString("message", this.message);
   }

   /**
    * Needs the dialog to exist already, because the result of getDialog() is dereferenced.
    */
   public void setMessage(String message) {
      this.message = message;
      this.getDialog().setMessage(message);
   }

   public void setOnCancelCallback(Runnable cancelCallback) {
      this.cancelCallback = cancelCallback;
   }
}
