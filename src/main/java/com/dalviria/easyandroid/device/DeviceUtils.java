/*
 * Collects device identifiers and properties. getDeviceId tries a telephony ID, then the Wi-Fi MAC
 * address, then ANDROID_ID, moving on whenever the step before gave an empty string, and
 * isEmulator builds on that result. Lookups that need READ_PHONE_STATE check it through
 * EasyPermission first, and failures are turned into empty strings instead of exceptions.
 */
package com.dalviria.easyandroid.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.NetworkUtils;

import java.lang.reflect.Method;
import java.util.Locale;

@SuppressLint({"MissingPermission","HardwareIds"})
public class DeviceUtils {


    public static String getAndroidId(final Context context) {
        try {
            // Any exception, including one from a null context, is turned into an empty string.
            return Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    // ------device id begin -----

    /**
     * 通过多种配置获取设备ID，建议使用
     */
    public static String getDeviceId(final Context context) {
        String id = "";
        try {
            // Build values that contain sdk, generic or android in lower case mark the device as
            // an emulator and set a placeholder ID of fifteen zeros.
            if (Build.PRODUCT.toLowerCase(Locale.getDefault()).contains("sdk") ||
                    Build.MODEL.toLowerCase(Locale.getDefault()).contains("sdk")
                    || Build.BRAND.toLowerCase(Locale.getDefault()).contains("sdk")
                    || Build.PRODUCT.toLowerCase(Locale.getDefault()).contains("generic")
                    || Build.MODEL.toLowerCase(Locale.getDefault()).contains("generic")
                    || Build.BRAND.toLowerCase(Locale.getDefault()).contains("generic")
                    || Build.PRODUCT.toLowerCase(Locale.getDefault()).contains("android")
                    || Build.MODEL.toLowerCase(Locale.getDefault()).contains("android")
                    || Build.BRAND.toLowerCase(Locale.getDefault()).contains("android")) {
                id = "000000000000000";
            }
            // When the phone-state permission is granted, the telephony ID overwrites the
            // placeholder; the placeholder stays only without the permission or if the lookup
            // throws before assignment.
            if (EasyPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                id = tm.getDeviceId();
            }
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(id)) {
            id = getMacAddress(context);
            // A MAC equal to this fixed value is treated as unavailable, so the chain falls
            // through to ANDROID_ID.
            if ("02:00:00:00:00:00".equals(id)) {
                id = "";
            }
        }

        if (TextUtils.isEmpty(id)) {
            id = getAndroidId(context);
        }
        return id;
    }


    public static String getMacAddress(final Context context) {
        String macAddress = "";
        try {
            // Any exception from WifiHelper.getWifiManager or getConnectionInfo, and a missing
            // WifiInfo, leave the result empty.
            WifiInfo info = WifiHelper.getWifiManager(context).getConnectionInfo();
            if (info != null) {
                macAddress = info.getMacAddress();
            }
        } catch (Exception e) {
            macAddress = "";
        }
        return macAddress;
    }


    //--------device id end------

    public static String getSubscriberId(Context context) {
        try {
            String id = "";
            if (EasyPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                id = tm.getSubscriberId();
            }
            return id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 是否在模拟器运行
     */
    public static boolean isEmulator(final Context context) {
        String id = getDeviceId(context);
        if (!TextUtils.isEmpty(id)) {
            // A non-empty ID counts as an emulator if it is the fifteen-zero placeholder or if
            // NetworkUtils.getIpAddress starts with "10.0."; an empty ID is also reported as an
            // emulator.
            return "000000000000000".equals(id) || NetworkUtils.getIpAddress().startsWith("10.0.");
        } else {
            return true;
        }
    }

    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String property) {
        String propertyValue = "";
        try {
            // SystemProperties is not public API, so it is loaded by reflection; get is static, so
            // the receiver passed to invoke is ignored. Any failure or null value returns an empty
            // string.
            Class clz = Class.forName("android.os.SystemProperties");
            Method getMethod = clz.getMethod("get", new Class[]{String.class});
            String value = (String) getMethod.invoke(clz, new Object[]{property});
            if (value != null) {
                propertyValue = value;
            }
        } catch (Exception e) {
        }
        return propertyValue;
    }

}
