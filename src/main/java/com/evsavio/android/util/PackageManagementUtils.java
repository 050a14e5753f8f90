/*
 * Static package helpers: one checks whether a package name is among the installed applications,
 * the other reads the current app's debuggable flag.
 */
package com.evsavio.android.util;

import java.util.List;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class PackageManagementUtils {

    public static boolean appIsInstalled(Context context, String appPackageName) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo app : packages) {
            // Exact, case-sensitive match on each installed app; a null name matches nothing, so
            // it returns false.
            if (app.packageName.equals(appPackageName))
                return true;
        }
        return false;
    }

    public static boolean isDebugBuild(Context context) {
        boolean debug = false;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            debug = ((pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        catch (Throwable t) {
            Log.w(PackageManagementUtils.class.getSimpleName(), "Error retrieving debug flag for application", t);
        }

        return debug;
    }

}
