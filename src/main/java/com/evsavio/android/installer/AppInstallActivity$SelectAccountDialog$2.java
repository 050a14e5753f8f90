/*
 * Orders accounts by name with case-sensitive String.compareTo. For example, "Zoe" sorts before
 * "adam" because uppercase code units are smaller.
 */
package com.evsavio.android.installer;

import android.accounts.Account;

import java.util.Comparator;

final class AppInstallActivity$SelectAccountDialog$2 implements Comparator {
   public final int compareAccountNames(Account first, Account second) {
      return first.name.compareTo(second.name);
   }

   @Override
   public final int compare(Object first, Object second) {
      return this.compareAccountNames((Account)first, (Account)second);
   }
}
