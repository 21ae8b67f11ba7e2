/*
 * Reads values saved in SharedPrefs to decide whether ads show and which download and server URLs
 * to use. A saved URL is used only when it is non-empty and URLUtil accepts it as a network URL;
 * otherwise a fixed fallback is returned.
 */
package com.dalviria.easyandroid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.device.AppInfoUtils;

public class AppConfig {
    public static boolean shouldShowAd(Context mContext) {
        // Ads need both a non-stale result below and a saved show_ad of exactly "1"; the default
        // "0" keeps them off.
        return !isStoreBuildStale(mContext) && TextUtils.equals(SharedPrefs.getString(mContext, "show_ad", "0"), "1");
    }

    /**
     * Returns true when offline, or when the saved store version equals the installed version code
     * and the saved channel is empty or contains the current channel. With nothing saved, both
     * defaults equal the current values, so it returns true and shouldShowAd gives false.
     */
    public static boolean isStoreBuildStale(Context mContext) {
        long curVerCode = AppInfoUtils.getVersionCode(mContext);
        String channel = AppInfoUtils.getMetaString(mContext, "UMENG_CHANNEL");
        String storeVerCode = SharedPrefs.getString(mContext, "store_vercode", curVerCode + "");
        String storeChannel = SharedPrefs.getString(mContext, "store_channel", channel + "");
        return !NetworkUtils.isNetworkConnected(mContext) || TextUtils.equals(storeVerCode, curVerCode + "") && (TextUtils.isEmpty(storeChannel) || storeChannel.contains(channel));
    }

    public static String getDownloadUrl(Context mContext) {
        String savedUrl = SharedPrefs.getString(mContext, "apk_url", "");
        // The fallback download address carries this app's package name as a query parameter.
        return TextUtils.isEmpty(savedUrl) || !URLUtil.isNetworkUrl(savedUrl) ? "https://vendor.example/download?pkgname=" + mContext.getPackageName() : savedUrl;
    }

    public static String getServerUrl(Context mContext) {
        String savedUrl = SharedPrefs.getString(mContext, "server_url", "");
        return TextUtils.isEmpty(savedUrl) || !URLUtil.isNetworkUrl(savedUrl) ? "https://vendor.example" : savedUrl;
    }
}
