/*
 * Orders devices by name with case-sensitive String.compareTo. For example, "B-phone" comes before
 * "a-tablet".
 */
package com.evsavio.android.installer;

import java.util.Comparator;

final class AppInstallActivity$SelectDeviceDialog$1 implements Comparator {
   public final int compareDeviceNames(AppInstallActivity$Device first, AppInstallActivity$Device second) {
      return first.name.compareTo(second.name);
   }

   @Override
   public final int compare(Object first, Object second) {
      return this.compareDeviceNames((AppInstallActivity$Device)first, (AppInstallActivity$Device)second);
   }
}
