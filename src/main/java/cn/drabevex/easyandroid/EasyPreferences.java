package cn.drabevex.easyandroid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

public class EasyPreferences {

    public static String getApkUrl(Context context) {
        String url = PreferencesUtils.get(context, "apk_url", "");
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            url = "https://vendor.example/download?pkgname=" + context.getPackageName();
        }
        return url;
    }

    public static String getServerUrl(Context context) {
        String url = PreferencesUtils.get(context, "server_url", "");
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            url = "https://vendor.example";
        }
        return url;
    }

    public static boolean isStoreVerify(Context context) {
        long vercode = PackageManagerUtils.getVersionCode(context);
        String channel = PackageManagerUtils.getMetaDataValue(context, "UMENG_CHANNEL");
        String storeVercode = PreferencesUtils.get(context, "store_vercode", "");
        String storeChannel = PreferencesUtils.get(context, "store_channel", "");

        if (!NetworkUtils.isConnected(context)) {
            return true;
        }
        //versionCode等于storeVercode，且storeChannel为空或包含当前渠道时视为审核中
        return (TextUtils.equals(storeVercode, vercode + "") && (TextUtils.isEmpty(storeChannel) || storeChannel.contains(channel)));
    }

    public static boolean isShowAD(Context context) {
        return !EasyPreferences.isStoreVerify(context) && TextUtils.equals(PreferencesUtils.get(context, "show_ad", "0"), "1");
    }
}
