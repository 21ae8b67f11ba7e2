/*
 * Returns the system WifiManager, looked up through the application context rather than the passed
 * context.
 */
package com.dalviria.easyandroid.device;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiHelper {

    /**
     * 获取WifiService服务
     *
     * @param context Context
     * @return WifiManager
     */
    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

}
