/*
 * Wraps PackageManager lookups for package, application, version and component info, plus manifest
 * meta-data. The one- and two-argument helpers fill in the current package and GET_CONFIGURATIONS,
 * then call the flag-taking methods, which turn NameNotFoundException into null. Component lookups
 * build a ComponentName from the context, so each class name is resolved in the calling app's own
 * package.
 */
package com.dalviria.easyandroid.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;

public class AppInfoUtils {


    public static ApplicationInfo getAppInfo(final Context context) {
        return getApplicationInfo(context, context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
    }

    public static Intent getLaunchIntent(final Context context,String packageName) {
        // Returns null when the package is missing or has no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * 获取app的包信息
     *
     * @param context 上下文
     * @return app的包信息
     */
    public static PackageInfo getPackageInfo(final Context context) {
        return getPackageInfo(context, context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
    }

    /**
     * 获取 versionCode
     *
     * @param context 上下文
     * @return versionCode ，如果获取失败返回0
     */
    public static long getVersionCode(final Context context) {
        return getVersionCodeOf(context, context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
    }

    // --- service -----

    /**
     * 获取app中指定service的信息
     *
     * @param context 上下文
     * @return service的信息，如果获取失败返回null
     */
    public static ServiceInfo getServiceInfo(final Context context, String service) {
        return getServiceInfo(context, service, PackageManager.GET_CONFIGURATIONS);
    }

    // ---- activity ------------

    public static long getVersionCodeOf(final Context context, String packageName, int flag) {
        PackageInfo pi = getPackageInfo(context, packageName, flag);
        if (pi != null) {
            // From API 28 the long version code is used, with the major part in the high bits;
            // earlier versions read the int versionCode field. An unknown package yields 0.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? pi.getLongVersionCode() : pi.versionCode;
        } else {
            return 0;
        }
    }

    public static ActivityInfo getActivityInfo(final Context context, String activity) {
        return getActivityInfo(context, activity, PackageManager.GET_CONFIGURATIONS);
    }

    // --------- 标准组件 ----

    public static ApplicationInfo getApplicationInfo(final Context context, final String packageName, final int flag) {
        try {
            // Each flag-taking lookup here catches only NameNotFoundException, so an unknown
            // package or component returns null instead of throwing.
            return context.getPackageManager().getApplicationInfo(packageName, flag);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static PackageInfo getPackageInfo(final Context context, String packageName, int flag) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flag);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static ActivityInfo getReceiverInfo(final Context context, String broadcastReceiver) {
        return getReceiverInfo(context, broadcastReceiver, PackageManager.GET_CONFIGURATIONS);
    }

    public static ServiceInfo getServiceInfo(final Context context, String service, int flag) {
        try {
            // ComponentName(context, service) pairs the class name with the context's package, so
            // only services of this app can be looked up here.
            return context.getPackageManager().getServiceInfo(new ComponentName(context, service), flag);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static ActivityInfo getActivityInfo(final Context context, String activity, int flag) {
        try {
            return context.getPackageManager().getActivityInfo(new ComponentName(context, activity), flag);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // --- broadcast receiver -----

    public static ActivityInfo getReceiverInfo(final Context context, String broadcastReceiver, int flag) {
        try {
            // Receivers are described by ActivityInfo, the same type used for activities.
            return context.getPackageManager().getReceiverInfo(new ComponentName(context, broadcastReceiver), flag);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // --------- meta data 相关的 --

    /**
     * 返回android mainfest 中meta-data 标签的的连
     * meta-data 位于application 下
     *
     * @return android mainfest 中meta-data 标签的的连
     */
    public static Bundle getMetaData(final Context context) {
        // GET_META_DATA is needed for ApplicationInfo.metaData to be filled in; with other flags
        // it stays null.
        ApplicationInfo appInfo = getApplicationInfo(context, context.getPackageName(), PackageManager.GET_META_DATA);
        if (appInfo != null) {
            // metaData is null when the application element has no meta-data tags, so callers can
            // get null here even with the empty-Bundle fallback below.
            return appInfo.metaData;
        } else {
            return new Bundle();
        }
    }

    public static String getMetaString(final Context context, String metakey) {
        Bundle metaData = getMetaData(context);
        String metaString = "";
        // The null check covers the null metaData case above, and a missing key yields an empty
        // string.
        if (metaData != null && metaData.containsKey(metakey)) {
            // String concatenation converts any stored type: an integer meta-data value of 5
            // becomes "5", and a key with a null value becomes "null".
            metaString += metaData.get(metakey);
        }
        return metaString;
    }

}
