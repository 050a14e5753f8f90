/*
 * Base for list pickers over an array of Parcelable items. newInstance builds a subclass by
 * reflection and stores the items in the arguments Bundle, and onCreate reads them back, rejecting
 * null or empty arrays. createDialogBuilder turns them into a ListView of names and wraps the
 * subclass listener so a tap dismisses the dialog first. Subclasses finish the returned builder.
 */
package com.evsavio.android.installer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ArrayAdapter;
import android.widget.ListView;

abstract class AppInstallActivity$SelectDialog<Item extends Parcelable> extends AppInstallActivity$DefaultDialog {
   protected Item[] items;

   protected static <I extends Parcelable, D extends AppInstallActivity$SelectDialog<I>> D newInstance(Class<D> dialogClass, I[] items) {
      D dialog;
      try {
         // Class.newInstance needs an accessible no-argument constructor. Any failure, including
         // an exception thrown by that constructor, is rethrown wrapped in RuntimeException.
         dialog = dialogClass.newInstance();
      }
      catch(Exception e) {
         throw new RuntimeException(e);
      }

      Bundle args = new Bundle();
      args.putParcelableArray("items", items);
      dialog.setArguments(args);
      return dialog;
   }

   /**
    * Must run after onCreate, because getItemNames reads items.
    */
   protected AlertDialog.Builder createDialogBuilder() {
      ListView listView = this.createItemsView();
      AppInstallActivity activity = (AppInstallActivity)this.getActivity();
      AppInstallActivity$SelectDialog$ItemClickListener listener = this.createItemClickListener();
      listView.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, android.R.id.text1, this.getItemNames()));
      AppInstallActivity$SelectDialog$1 itemClickListener = new AppInstallActivity$SelectDialog$1(this, activity, listener);
      listView.setOnItemClickListener(itemClickListener);
      return new AlertDialog.Builder(activity).setView(listView);
   }

   protected AppInstallActivity$SelectDialog$ItemClickListener createItemClickListener() {
      return null;
   }

   protected ListView createItemsView() {
      return new ListView(this.getActivity());
   }

   protected abstract String getBackStackTag();

   protected abstract String[] getItemNames();

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.items = (Item[])this.getArguments().getParcelableArray("items");
      if(this.items == null) {
         throw new NullPointerException("items array cannot be null");
      }
      else if(this.items.length <= 0) {
         throw new IllegalArgumentException("items array must contain at least one element");
      }
      else {
         return;
      }
   }
}
