package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common). The served AAR's classes fail JVM
 * bytecode verification, so they cannot load under Robolectric. Only the members the app calls;
 * nothing is configured or sent.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setProcessEvent(boolean enabled) {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
