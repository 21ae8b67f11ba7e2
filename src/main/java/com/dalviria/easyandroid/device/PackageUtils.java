/*
 * Answers package-level questions through PackageManager: whether this app may install other
 * packages, whether a package is debuggable, and whether a package has a launcher entry.
 */
package com.dalviria.easyandroid.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class PackageUtils {


    // 是否有请求安装未知程序权限
    public static boolean canRequestInstall(final Context context) {
        boolean canInstall = true;
        boolean hasRequestInstall = false;
        // Below API 26 the check does not apply and true is returned. From 26 the answer is false
        // only when the manifest requests REQUEST_INSTALL_PACKAGES and the user has not allowed
        // this app to install packages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageInfo packageInfo = AppInfoUtils.getPackageInfo(context, context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo != null && packageInfo.requestedPermissions != null && packageInfo.requestedPermissions.length > 0) {
                for (String permission : packageInfo.requestedPermissions) {
                    if (TextUtils.equals(permission, Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                        hasRequestInstall = true;
                        break;
                    }
                }
                if (hasRequestInstall) {
                    canInstall = context.getPackageManager().canRequestPackageInstalls();
                }
            }
        }
        return canInstall;
    }


    public static boolean isAppDebuggable(final Context context) {
        return isPackageDebuggable(context, context.getPackageName());
    }

    public static boolean isPackageDebuggable(final Context context, String packageName) {
        boolean debuggable = false;
        try {
            // Any exception, including NameNotFoundException for an unknown package, makes the
            // method return false.
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(packageName, 1);
            if (packageinfo != null) {
                ApplicationInfo applicationInfo = packageinfo.applicationInfo;
                // FLAG_DEBUGGABLE reflects android:debuggable in the package's manifest.
                debuggable = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        } catch (Exception e) {

        }
        return debuggable;
    }

    public static boolean hasLaunchIntent(final Context context, final String packageName) {
        if (context == null) {
            return false;
        }
        // A null context or an empty package name returns false before PackageManager is touched.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }


}
