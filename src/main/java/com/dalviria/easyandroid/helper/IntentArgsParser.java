package com.dalviria.easyandroid.helper;

import android.app.Activity;
import android.os.Bundle;

import androidx.collection.ArrayMap;

public class IntentArgsParser {

    /**
     * The activity's args as request params: its raw "args" extra parsed, then every extra
     * (EasyTypeAction puts each arg as an extra of its own). A new map on each call.
     */
    public static ArrayMap<String, String> getActivityArgs(Activity activity) {
        Bundle extras = activity.getIntent().getExtras();
        if (extras == null) {
            return new ArrayMap<>();
        }
        ArrayMap<String, String> args = parseArgs(extras.getString("args"));
        for (String key : extras.keySet()) {
            args.put(key, extras.get(key) + "");
        }
        return args;
    }

    // "a=b&c=d" to {a=b, c=d}; a pair without '=' or without a key is left out
    public static ArrayMap<String, String> parseArgs(String args) {
        ArrayMap<String, String> map = new ArrayMap<>();
        if (args != null) {
            for (String pair : args.split("&")) {
                int index = pair.indexOf('=');
                if (index > 0) {
                    map.put(pair.substring(0, index), pair.substring(index + 1));
                }
            }
        }
        return map;
    }
}
