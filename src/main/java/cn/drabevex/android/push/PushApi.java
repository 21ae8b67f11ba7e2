/*
 * Builds a push-send POST request and returns it without running it, so the caller chains parsing
 * and subscribing, as AutoUpdateChecker does with its own request.
 */
package cn.drabevex.android.push;

import androidx.collection.ArrayMap;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;

public class PushApi {

    /**
     * Push fields are added over the activity's args under snake_case keys; any argument passed in
     * as null is stored as a null value.
     */
    public static EasyHttpPost sendPush(EasyActivity activity, String title, String text, String uid, String aliasType, String afterOpen, String custom, String startTime) {
        ArrayMap<String, String> args = IntentArgsParser.getActivityArgs(activity);
        args.put("title", title);
        args.put("text", text);
        args.put("uid", uid);
        args.put("alias_type", aliasType);
        args.put("after_open", afterOpen);
        args.put("custom", custom);
        args.put("start_time", startTime);
        return EasyHttp.post(activity).url("/api/push/pushSend").params(args);
    }

}
