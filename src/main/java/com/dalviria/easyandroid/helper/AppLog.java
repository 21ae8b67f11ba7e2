/*
 * Writes debug and error logs under one fixed tag. "" + message turns a null message into the text
 * "null".
 */
package com.dalviria.easyandroid.helper;

import android.util.Log;

public class AppLog {

    private static final String TAG = "EasyAndroid";

    public static void debug(String message) {
        Log.d(TAG, "" + message);
    }

    public static void printObject(Object object) {
        debug(String.valueOf(object));
    }

    public static void logException(Throwable e, String message) {
        Log.e(TAG, "" + message, e);
    }
}
