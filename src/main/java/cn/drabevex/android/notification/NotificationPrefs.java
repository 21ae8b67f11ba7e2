/*
 * Reads and writes notification state. The last read time comes from a cookie for the configured
 * server URL, or else from shared preferences, and the unread count lives in shared preferences,
 * where NotificationApi stores it.
 */
package cn.drabevex.android.notification;

import android.content.Context;
import android.text.TextUtils;

import com.dalviria.easyandroid.AppConfig;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.http.EasyHttpCookie;

/**
 * <p>Description: 消息通知缓存</p>
 */
public class NotificationPrefs {

    private static final String NOTIFICATION_LAST_READ_TIME = "notification_last_read_time";
    private static final String NOTIFICATION_UN_READ_QTY = "notification_un_read_qty";

    public static String getLastReadTime(Context context) {
        String lastReadTime = EasyHttpCookie.getCookie(AppConfig.getServerUrl(context), NOTIFICATION_LAST_READ_TIME);
        // The cookie wins whenever it is non-empty; with neither source set, the result is the
        // empty string.
        if (TextUtils.isEmpty(lastReadTime)) {
            lastReadTime = SharedPrefs.getString2(context, NOTIFICATION_LAST_READ_TIME, "");
        }
        return lastReadTime;
    }

    /**
     * Returns 0 until a count has been stored.
     */
    public static int getUnReadQty(Context context) {
        return SharedPrefs.getInt(context, NOTIFICATION_UN_READ_QTY, 0);
    }

    public static void setUnReadQty(Context context, int unReadQty) {
        SharedPrefs.putInt(context, NOTIFICATION_UN_READ_QTY, unReadQty);
    }
}
