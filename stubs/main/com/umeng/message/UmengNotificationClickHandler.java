// Stand-in for the Umeng push SDK's UmengNotificationClickHandler (com.umeng.message): the served
// package needs native libraries and Umeng's servers. Clicks arrive only when a test calls the
// handler that PushAgent keeps.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
