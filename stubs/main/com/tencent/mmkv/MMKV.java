package com.tencent.mmkv;

import android.content.Context;

/**
 * Stand-in for Tencent MMKV (com.tencent:mmkv), whose native library is built for Android devices
 * and cannot load on a JVM. Only the member the Application calls; nothing in the app stores in it.
 */
public class MMKV {

    public static String initialize(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }
}
