/*
 * Builds POST requests for the notification endpoints, each starting from the activity's intent
 * arguments via IntentArgsParser and adding its own parameters. The unread-count request is
 * subscribed to right here: it reads the last read time from NotificationPrefs and writes the
 * returned count back there. The list and detail requests are returned without a subscription, so
 * the caller decides when to observe them.
 */
package cn.drabevex.android.notification;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.gson.JsonObject;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * <p>Description: 消息通知相关API请求</p>
 */

public class NotificationApi {

    /**
     * Sends the last read time and stores the returned count; a response whose code is not 0 or
     * that lacks a data object, and any error, leave the stored count as it was.
     */
    public static void requestUnreadCount(EasyActivity activity) {
        ArrayMap<String, String> args = IntentArgsParser.getActivityArgs(activity);
        String lastReadTime = NotificationPrefs.getLastReadTime(activity);
        args.put("lastReadTime", lastReadTime);
        EasyHttpPost easyHttpPost = EasyHttp.post(activity)
                .url("/api/common/notificationUnReadQty")
                .params(args);
        easyHttpPost.observeToJson().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(@NonNull JsonObject jsonObject) throws Throwable {
                if (GsonUtils.getInt(jsonObject, "code", -1) == 0 && GsonUtils.isJsonObject(jsonObject, "data")) {
                    // A data object without unReadQty stores 0.
                    int unreadQty = GsonUtils.getInt(jsonObject.get("data").getAsJsonObject(), "unReadQty", 0);
                    NotificationPrefs.setUnReadQty(activity, unreadQty);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Throwable {
                // Ignore
            }
        });
    }

    public static EasyHttpPost requestNotificationList(EasyActivity activity, int count, int page) {
        ArrayMap<String, String> args = IntentArgsParser.getActivityArgs(activity);
        args.put("count", count + "");
        // Pages below 1 are sent as "1", e.g. page 0 or -3; count is sent as given.
        args.put("page", page < 1 ? "1" : page + "");
        EasyHttpPost easyHttpPost = EasyHttp.post(activity)
                .url("/api/notification/list")
                .params(args);

        return easyHttpPost;
    }

    public static EasyHttpPost requestNotificationDetail(EasyActivity activity, int id) {
        ArrayMap<String, String> args = IntentArgsParser.getActivityArgs(activity);
        args.put("id", id + "");

        EasyHttpPost easyHttpPost = EasyHttp.post(activity)
                .url("/api/notification/detail")
                .params(args);

        return easyHttpPost;
    }

}
