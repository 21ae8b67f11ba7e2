/*
 * Handles a tapped push message: the message JSON arrives in the "body" intent extra, and its
 * display type and after_open value pick one action, which goes to EasyTypeAction or to
 * UmengPushHelper's custom-action path. Extra key/value pairs are flattened into a query-style
 * string for activity and url targets. The activity finishes itself with a fade-out on every path,
 * whether or not anything matched.
 */
package com.dalviria.easyandroid.util.umeng;

import android.content.Intent;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.umeng.message.UmengNotifyClickActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.helper.json.GsonUtils;

import java.util.Set;

/** 解析点击的推送消息并执行对应操作，处理完成后关闭。 */
public class PushAgentActivity extends UmengNotifyClickActivity {

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // A null intent or a missing or empty "body" skips all parsing and goes straight to
        // finish().
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("body"))) {
            String body = intent.getStringExtra("body");

            JsonObject jsonObject = GsonUtils.fromJson(body, com.google.gson.JsonObject.class);
            // Both "display_type" and an object-valued "body" are required. display_type and extra
            // are read from the outer object, while after_open, activity, url and custom come from
            // the inner body.
            if (GsonUtils.hasKey(jsonObject, "display_type") && GsonUtils.hasJsonObject(jsonObject, "body")) {
                JsonElement bodyJson = jsonObject.get("body");
                JsonObject bodyJsonObject = bodyJson.getAsJsonObject();
                String extra = "";
                if (GsonUtils.hasKey(jsonObject, "extra")) {
                    Gson gson = new GsonBuilder().create();
                    ArrayMap<String, String> extraParams =
                            gson.fromJson(
                                    GsonUtils.getJsonString(jsonObject, "extra"),
                                    TypeToken.getParameterized(ArrayMap.class, String.class, String.class).getType());

                    // Appends "&key=value" per entry, then drops the leading '&': {a:1, b:2} gives
                    // "&a=1&b=2", then "a=1&b=2". Entries follow ArrayMap order, which is by key
                    // hash, not the JSON order.
                    if (extraParams != null && extraParams.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        Set<String> keys = extraParams.keySet();
                        for (String key : keys) {
                            sb.append("&");
                            sb.append(key);
                            sb.append("=");
                            sb.append(extraParams.get(key));
                        }
                        extra = sb.toString().substring(1);
                    }
                }
                // after_open picks the target. go_app opens this app's own package without the
                // extra. go_activity and go_url need their key present and also get the extra
                // string. go_custom hands the custom payload over.
                if (GsonUtils.getString(jsonObject, "display_type", "").equals("notification")) {
                    if (GsonUtils.getString(bodyJsonObject, "after_open", "").equals("go_app")) {
                        EasyTypeAction.startAction(this, "", "app", getPackageName());
                    }

                    if (GsonUtils.getString(bodyJsonObject, "after_open", "").equals("go_activity")) {
                        if (GsonUtils.hasKey(bodyJsonObject, "activity")) {
                            EasyTypeAction.startAction(
                                    this,
                                    "",
                                    "class",
                                    GsonUtils.getString(bodyJsonObject, "activity", ""),
                                    extra);
                        }
                    }

                    if (GsonUtils.getString(bodyJsonObject, "after_open", "").equals("go_url")) {
                        if (GsonUtils.hasKey(bodyJsonObject, "url")) {
                            EasyTypeAction.startAction(
                                    this,
                                    "",
                                    "url",
                                    GsonUtils.getString(bodyJsonObject, "url", ""),
                                    extra);
                        }
                    }

                    if (GsonUtils.getString(bodyJsonObject, "after_open", "").equals("go_custom")) {
                        UmengPushHelper.handleCustomAction(this, GsonUtils.getString(bodyJsonObject, "custom", ""));
                    }
                }
                // Custom display messages take the custom-action path, which runs the action
                // without posting a notification.
                if (GsonUtils.getString(jsonObject, "display_type", "").equals("custom")) {
                    UmengPushHelper.handleCustomAction(this, GsonUtils.getString(bodyJsonObject, "custom", ""));
                }
            }
        }
        // Reached on every path, including unparsed input, so this activity closes; the override
        // applies the library's hold and fade-out animations.
        finish();
        overridePendingTransition(R.anim.easy_hold, R.anim.easy_fade_out);
    }
}
