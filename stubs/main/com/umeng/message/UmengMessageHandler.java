// Stand-in for the Umeng push SDK's UmengMessageHandler (com.umeng.message): the served package
// needs native libraries and Umeng's servers. Messages arrive only when a test calls the handler
// that PushAgent keeps.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
