package com.dalviria.easyandroid.helper;

import android.content.Context;
import android.text.TextUtils;

import com.dalviria.easyandroid.R;

public class EmptyTipsBuilder {

    // the tip for an empty or failed load: no network, else the message, else the default tip
    public static String build(Context context, String message, String defaultTips) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            return context.getString(R.string.tips_no_network);
        }
        return TextUtils.isEmpty(message) ? defaultTips : message;
    }
}
