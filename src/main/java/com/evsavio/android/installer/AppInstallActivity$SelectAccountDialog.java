/*
 * Lets the user pick one account from a name-sorted list, with a neutral button that refreshes the
 * accounts. Creation sorts the array and stores it through SelectDialog. This class adds the
 * title, the refresh button, the row labels and a tap handler passing the chosen account on. Its
 * tag "select_account" is the one NoDevicesDialog looks up.
 */
package com.evsavio.android.installer;

import android.accounts.Account;
import android.app.Dialog;
import android.os.Bundle;

import com.evsavio.android.R$string;
import com.evsavio.android.content.ResourceIdentifierResolver;
import com.evsavio.android.content.ResourceIdentifierResolverFactory;

import java.util.Arrays;

public class AppInstallActivity$SelectAccountDialog extends AppInstallActivity$SelectDialog<Account> {
   /**
    * A public no-argument constructor is needed because SelectDialog.newInstance creates instances
    * by reflection.
    */
   public AppInstallActivity$SelectAccountDialog() {
   }

   private static void sortAccounts(Account[] accounts) {
      AppInstallActivity$SelectAccountDialog$2 comparator = new AppInstallActivity$SelectAccountDialog$2();
      Arrays.sort(accounts, comparator);
   }

   /**
    * Sorting happens in place, so the caller's array is reordered too before it is stored.
    */
   protected static AppInstallActivity$SelectAccountDialog newInstance(Account[] accounts) {
      sortAccounts(accounts);
      return AppInstallActivity$SelectDialog.newInstance(AppInstallActivity$SelectAccountDialog.class, accounts);
   }

   @Override
   public Dialog createDialog(Bundle savedInstanceState) {
      AppInstallActivity activity = (AppInstallActivity)this.getActivity();
      ResourceIdentifierResolver resolver = ResourceIdentifierResolverFactory.getResolver(activity);
      return this.createDialogBuilder().setTitle(resolver.resolveString("pc_installer_select_account_dialog_title", R$string.pc_installer_select_account_dialog_title)).setNeutralButton(resolver.resolveString("pc_installer_select_account_dialog_refresh_button", R$string.pc_installer_select_account_dialog_refresh_button), new AppInstallActivity$SelectAccountDialog$1(this, activity)).create();
   }

   @Override
   protected AppInstallActivity$SelectDialog$ItemClickListener createItemClickListener() {
      AppInstallActivity activity = (AppInstallActivity)this.getActivity();
      return new AppInstallActivity$SelectAccountDialog$3(this, activity);
   }

   @Override
   protected String getBackStackTag() {
      return "select_account";
   }

   @Override
   protected String[] getItemNames() {
      int length = this.items.length;
      String[] names = new String[length];
      int i;
      // The loop body sits in the update clause. Each step copies items[i].name into names[i],
      // keeping the list rows in items order.
      for(i = 0; i < length; names[i] = this.items[i].name, ++i) {
      }

      return names;
   }
}
