/*
 * Static wrappers around the Umeng analytics SDK. initUmeng configures and starts it from a shared
 * preference and manifest meta-data. The remaining methods pass page, event, error and account
 * sign-in calls straight to MobclickAgent. getDeviceInfo builds a small JSON string that
 * identifies the device.
 */
package com.dalviria.easyandroid.util.umeng;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.device.AppInfoUtils;
import com.dalviria.easyandroid.device.WifiHelper;

import org.json.JSONObject;

public class UmengAnalytics {
    /**
     * Debug logging is on only when the "umeng_debug" preference is exactly "1"; any other value,
     * including the default "0", turns it off. The UMENG_MESSAGE_SECRET meta-data value is passed
     * to UMConfigure.init. The device check is switched off only when the UMENG_CHANNEL meta-data
     * equals "google", ignoring case.
     */
    public static void initUmeng(Context context) {
        //设置debug模式
        UMConfigure.setLogEnabled(
                TextUtils.equals(SharedPrefs.getString2(context, "umeng_debug", "0"), "1"));
        //设置多进程页面统计数据合并
        UMConfigure.setProcessEvent(true);
        //友盟初始化
        UMConfigure.init(
                context, UMConfigure.DEVICE_TYPE_PHONE, AppInfoUtils.getMetaString(context, "UMENG_MESSAGE_SECRET"));
        //设置自动页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        if ("google".equalsIgnoreCase(AppInfoUtils.getMetaString(context, "UMENG_CHANNEL"))) {
            MobclickAgent.setCheckDevice(false);
        }
    }

    /**
     * 提交用户账号
     *
     * @param id 用户id
     */
    public static void profileSignIn(String id) {
        MobclickAgent.onProfileSignIn(id);
    }

    //页面开始统计
    public static void pageStart(String pagename) {
        MobclickAgent.onPageStart(pagename);
    }

    //页面结束统计
    public static void pageEnd(String pagename) {
        MobclickAgent.onPageEnd(pagename);
    }

    //页面事件统计
    public static void logEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    //带参数的页面事件统计
    public static void logEventWithLabel(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    //收集错误日志
    public static void reportThrowable(Context context, Throwable e) {
        MobclickAgent.reportError(context, e);
    }
    //收集错误日志字符串
    public static void reportErrorMessage(Context context, String e) {
        MobclickAgent.reportError(context, e);
    }

    /**
     * Returns a JSON string with "mac" and "device_id" keys, or null after logging if anything
     * throws. The device id comes from TelephonyManager only when READ_PHONE_STATE is granted. A
     * SecurityException or an empty id falls back to Settings.Secure.ANDROID_ID. The lint
     * suppressions cover the hardware-id and permission warnings these calls raise.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            android.telephony.TelephonyManager tm =
                    (android.telephony.TelephonyManager)
                            context.getSystemService(Context.TELEPHONY_SERVICE);

            String device_id = "";
            //有读取设备状态权限时读取设备ID,否则采用ANDROID_ID
            if (EasyPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                try {
                    device_id = tm.getDeviceId();
                } catch (SecurityException ignored) {
                    device_id = "";
                }
            }
            if (NetworkUtils.isWifiConnected(context)) {
                WifiHelper.getWifiManager(context).getConnectionInfo().getMacAddress();
            }
            json.put("mac", "");
            device_id =
                    TextUtils.isEmpty(device_id)
                            ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                            : device_id;
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            AppLog.logException(e, e.getMessage());
        }
        return null;
    }

    /**
     * Sign-in variant that also records the account provider; profileSignOff ends a profile
     * started by either sign-in method.
     */
    public static void profileSignInWithProvider(String provider, String id) {
        MobclickAgent.onProfileSignIn(provider, id);
    }

    public static void profileSignOff() {
        MobclickAgent.onProfileSignOff();
    }
}
